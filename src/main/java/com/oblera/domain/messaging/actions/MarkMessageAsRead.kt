/*
 * Marks one message in a conversation as read through the messaging agent, either from raw ids
 * that are checked first or from an already built conversation request.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Single

class MarkMessageAsRead(private val messageAgent: MessagingAgent) {
    fun execute(
        conversationId: String?,
        messageServerId: String?
    ): Single<Optional<Boolean>> {
        // Null or empty ids end the call with an empty optional, so the agent is never called;
        // after this check both ids are known to be non-null.
        if (conversationId.isNullOrEmpty() || messageServerId.isNullOrEmpty()) {
            return Optional.emptySingle()
        }
        return messageAgent.markMessageAsRead(
            ConversationRequest(conversationId), messageServerId
        )
    }

    fun execute(
        request: ConversationRequest,
        messageServerId: String
    ): Single<Optional<Boolean>> {
        return messageAgent.markMessageAsRead(request, messageServerId)
    }
}
