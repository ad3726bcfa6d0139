package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.presenters.MessagePresenter

/**
 * The default action on tapping a message bubble: its date shows or hides, and its status with it.
 */
open class MessageClickHandler {

    open fun execute(ui: MessagePresenter.Ui, message: Message) {
        ui.toggleMessageStatus(ui.toggleMessageDate())
    }

    companion object {
        @JvmStatic
        fun create() = MessageClickHandler()
    }
}
