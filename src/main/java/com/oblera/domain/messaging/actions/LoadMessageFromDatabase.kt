/*
 * Returns the stream of messages for a conversation request as read from the database by
 * MessagingAgent, each emission being a whole list.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Flowable

class LoadMessageFromDatabase(private val messagingAgent: MessagingAgent) {

    fun execute(request: ConversationRequest): Flowable<List<MessageModel>> =
            messagingAgent.getMessagesFromDatabase(request)

}
