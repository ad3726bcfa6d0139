/*
 * Tells whether the conversation for a request has an ongoing integration: reads the conversation
 * once from the database and maps it to hasOngoingIntegration, falling back to false when no
 * conversation is present.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Single

class HasIntegrationsOngoing(private val conversationAgent: ConversationAgent) {

    fun execute(request: ConversationRequest): Single<Boolean> {
        return conversationAgent.getConversationSingleFromDatabase(request).map {
            it.flatMapIfPresent(false, ConversationModel::hasOngoingIntegration)
        }
    }

}
