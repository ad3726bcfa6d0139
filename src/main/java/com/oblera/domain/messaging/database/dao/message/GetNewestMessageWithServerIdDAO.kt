/*
 * Looks up the newest message in a conversation that already carries a server message id, and
 * returns it blocking. It does this in one pass through the atomic handler. Inside that handler,
 * the extractor chooses between a server-id query and an item/partner query, and both callbacks
 * return a row or null.
 */
package com.oblera.domain.messaging.database.dao.message

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor

class GetNewestMessageWithServerIdDAO(
    private val atomicHandler: AtomicDatabaseHandler,
    private val extractor: ConversationRequestExtractor
) {
    /**
     * The extractor runs inside the handler's lambda, so both callbacks call the DAO synchronously
     * on the same dao instance. Neither callback builds a reactive type.
     */
    fun executeAtomic(request: ConversationRequest): Optional<MessageModel> =
        atomicHandler.executeMessages { dao ->
            extractor.execute(
                request,
                ConversationRequestExtractor.Callback.create(
                    { conversationServerId -> dao.getNewestMessageWithServerIdFromConversationServerId(conversationServerId) },
                    { itemType, itemId, partnerId ->
                        dao.getNewestMessageWithServerIdFromConversationInfo(
                            itemType,
                            itemId,
                            partnerId
                        )
                    }
                )
            )
        }
}
