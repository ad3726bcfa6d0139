/*
 * Builds item keys from the item id alone, ignoring the item type. For the request overload, the
 * id fills both id slots of ItemInfoDAO.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.ItemDataUi
import com.oblera.domain.messaging.model.ItemInfoDAO
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.source.ConversationRequest

class ItemIdExtractor : ItemIdFromConversationRequest, ItemInformationExtractor {

    override fun itemId(conversationModel: Conversation): String {
        return conversationModel.itemId
    }

    override fun itemId(conversationResult: ConversationResult): String {
        return conversationResult.itemId
    }

    override fun itemId(itemDataUi: ItemDataUi): String {
        return itemDataUi.itemId
    }

    override fun itemId(request: ConversationRequest, createConversationData: CreateConversationData?): ItemInfoDAO {
        // Creation data is used only when the request lacks an item id and the data has one.
        // Otherwise the request's own type and id are used. For example, a request with no id plus
        // data of type T and id 42 gives ItemInfoDAO(T, 42, 42).
        return if (request.hasNoItemId && createConversationData != null && createConversationData.hasItemId()) {
            ItemInfoDAO(
                createConversationData.itemType,
                createConversationData.itemId,
                createConversationData.itemId
            )
        } else {
            ItemInfoDAO(request.itemType, request.itemId, request.itemId)
        }
    }
}
