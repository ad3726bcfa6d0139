/*
 * Single callback reporting that a given message has been presented.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.model.message.Message

interface MessageSeenPresenterBinder {

    fun onMessagePresented(message: Message)
}
