/*
 * Deletes one conversation through the messaging agent, passing null as the bulk request id
 * because this deletion is not part of a bulk run.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
open class DeleteConversation(private val messagingAgent: MessagingAgent) {
    open fun execute(
        conversationRequest: ConversationRequest
    ): Observable<Boolean> = messagingAgent.deleteConversation(conversationRequest, null)
}
