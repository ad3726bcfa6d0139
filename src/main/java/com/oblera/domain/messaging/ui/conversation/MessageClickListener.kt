package com.oblera.domain.messaging.ui.conversation

import com.oblera.domain.messaging.model.message.Message

/** Gets the clicks on messages; true means the click was handled. */
interface MessageClickListener {
    fun <T : Message?> onMessageClicked(message: T?): Boolean
    fun onMessageClicked(): Boolean
}
