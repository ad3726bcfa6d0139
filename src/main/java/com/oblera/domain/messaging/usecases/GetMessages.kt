/*
 * Refreshes a conversation request, has the messaging agent initialise that request's messages,
 * then refreshes the request again and emits it wrapped in an Optional.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.actions.UpdateConversationRequest
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Single

@Mockable
class GetMessages(private val messagingAgent: MessagingAgent, private val updateConversationRequest: UpdateConversationRequest) {

    /**
     * Any failing step fails the whole Single. The initialise result is ignored: only its success
     * gates the second update, which picks up the state written during initialisation.
     */
    fun execute(requestParameter: ConversationRequest): Single<Optional<ConversationRequest>> {
        // Update the request first, initialise its messages, then emit the request updated again
        return updateConversationRequest.execute(requestParameter)
                .flatMap { updatedRequest ->
                    messagingAgent.initialiseConversationMessages(updatedRequest)
                            .flatMap { _ -> updateConversationRequest.execute(updatedRequest).map { Optional.ofNullable(it) } }
                }
    }
}
