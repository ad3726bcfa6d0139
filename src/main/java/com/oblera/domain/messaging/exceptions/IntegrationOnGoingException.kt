package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException

/** The server refused the action (403) because an integration is going on in the conversation. */
class IntegrationOnGoingException : MessagingException() {
    companion object {
        @JvmStatic
        fun create() = IntegrationOnGoingException()
    }
}
