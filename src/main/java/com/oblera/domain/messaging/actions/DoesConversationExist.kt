/*
 * Reads the conversation for a ConversationRequest once from the local database through
 * ConversationAgent, wrapped in an Optional that callers check for presence.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Single

class DoesConversationExist(private val conversationAgent: ConversationAgent) {
    fun execute(request: ConversationRequest): Single<Optional<ConversationModel>> = conversationAgent.getConversationSingleFromDatabase(request)
}
