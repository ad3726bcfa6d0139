package com.oblera.domain.messaging.ui.messagetemplate

import com.oblera.domain.messaging.model.MessageTemplate

/**
 * To receive a call back that a message template has been clicked
 */
interface MessageTemplateAction {
    /**
     * Called when a MessageTemplate item is clicked
     *
     * @param messageTemplate The messageTemplate that was clicked.
     */
    fun onMessageTemplateClick(messageTemplate: MessageTemplate)
}
