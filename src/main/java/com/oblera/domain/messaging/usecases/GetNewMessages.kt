/*
 * Fetches messages for a stored conversation, newer than its latest message that carries a server
 * id. The conversation is read from the database first. Conversations without a conversation id
 * emit false. Otherwise the newest message decides between an incremental fetch and a full
 * initialisation.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.database.dao.message.GetNewestMessageWithServerIdDAO
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.requireNonNull

import io.reactivex.Single

class GetNewMessages(private val messagingAgent: MessagingAgent,
                     private val conversationAgent: ConversationAgent,
                     private val newestMessageWithServerIdDAO: GetNewestMessageWithServerIdDAO) {

    /**
     * An absent conversation, or one without a conversation id, falls back to Single.just(false).
     */
    fun execute(request: ConversationRequest): Single<Boolean> = conversationAgent.getConversationSingleFromDatabase(request)
            .flatMap { optional ->
                optional.filter { it.hasConversationId() }
                  .flatMapIfPresent(Single.just(false)) { model ->
                      model.pageHash?.isBlank()
                      // The server id is dereferenced with !! below, so it must be present here.
                      model.conversationServerId.requireNonNull()
                      // Read synchronously. A missing message, or one without a server id, yields
                      // an empty string.
                      val lastMessageId: String = newestMessageWithServerIdDAO.executeAtomic(request)
                        .filter { it.hasServerId() }
                        .doIf({ it.messageServerId ?: "" }, { "" })
                      // Without a known server message the conversation is loaded from scratch
                      if (lastMessageId.isNotEmpty()) {
                          // Only messages after lastMessageId are requested.
                          messagingAgent.getNewMessages(model.conversationServerId!!, lastMessageId)
                      } else {
                          messagingAgent.initialiseConversationMessages(request)
                      }
                  }
            }
}
