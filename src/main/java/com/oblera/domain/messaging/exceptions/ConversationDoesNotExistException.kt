/*
 * Signals that a conversation request matched no stored conversation, carrying the request and
 * optionally the message and subject meant for it. When no cause is given, the superclass receives
 * a new IllegalStateException reading "Conversation does not exist".
 */
package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

/** The conversation of [request] is not stored, or the request can't name one. */
class ConversationDoesNotExistException(val request: ConversationRequest, cause: Throwable? = null,
                                        val messageModel: MessageModel? = null, val subject: String? = null) :
        MessagingException(cause ?: IllegalStateException("Conversation does not exist")) {
    /**
     * The factory passes no cause, so the default IllegalStateException is used.
     */
    companion object {
        @JvmStatic
        fun createWrongRequest(request: ConversationRequest, message: MessageModel?, subject: String?) =
                ConversationDoesNotExistException(request, null, message, subject)
    }
}
