package com.oblera.domain.messaging.utils

import java.util.Date

/** Says how long ago a date was, as the conversation shows it. */
interface MessagingElapsedTimeDisplay {
    fun elapsedTimeToHTMLString(messageDate: Date): String
    fun elapsedTimeToString(date: Date?): String
}
