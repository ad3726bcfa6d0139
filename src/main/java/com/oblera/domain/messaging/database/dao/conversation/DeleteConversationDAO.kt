/*
 * Deletes a conversation and its messages, identified either by a conversation id or by an item
 * type, item id and partner id, with the extractor's callbacks covering the two forms. Both
 * callbacks delete messages before the conversation, each through the atomic database handler, and
 * nothing is returned to the caller.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor

class DeleteConversationDAO(private val atomicDatabaseHandler: AtomicDatabaseHandler,
                            private val extractor: ConversationRequestExtractor) {

  fun execute(request: ConversationRequest) {

    extractor.execute(request,
        ConversationRequestExtractor.Callback.create(
            { conversationId ->
              atomicDatabaseHandler.executeMessages { it.deleteMessages(conversationId) }
              atomicDatabaseHandler.executeConversation { it.deleteConversation(conversationId) }
            },
            { itemType, itemId, partnerId ->
              atomicDatabaseHandler.executeMessages { it.deleteMessages(itemType, itemId, partnerId) }
              // Argument order differs from deleteMessages above, with the partner id passed first
              // here.
              atomicDatabaseHandler.executeConversation { it.deleteConversation(partnerId, itemType, itemId) }
            }))
  }
}
