/*
 * Builds item keys by concatenating item type and item id with no separator. For example, type
 * "car" and id "12" give "car12". The request overload keeps type and id separately and puts the
 * combined key in the third ItemInfoDAO slot.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.ItemDataUi
import com.oblera.domain.messaging.model.ItemInfoDAO
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.source.ConversationRequest

class ItemTypeIdExtractor : ItemIdFromConversationRequest, ItemInformationExtractor {

    override fun itemId(conversationModel: Conversation): String {
        return conversationModel.itemType + conversationModel.itemId
    }

    override fun itemId(conversationResult: ConversationResult): String {
        return conversationResult.itemType + conversationResult.itemId
    }

    override fun itemId(itemDataUi: ItemDataUi): String {
        return itemDataUi.itemType + itemDataUi.itemId
    }

    override fun itemId(request: ConversationRequest, createConversationData: CreateConversationData?): ItemInfoDAO {
        // The creation data is used only when the request lacks both type and id and the data has
        // both. A request missing only one of them keeps its own values.
        return if (request.hasNoItemTypeAndItemId && createConversationData != null && createConversationData.hasItemTypeAndItemId()) {
            ItemInfoDAO(
                createConversationData.itemType,
                createConversationData.itemId,
                createConversationData.itemType + createConversationData.itemId
            )
        } else {
            // Fallback that uses the request's values, e.g. ItemInfoDAO(type, id, type + id).
            ItemInfoDAO(request.itemType, request.itemId, request.itemType + request.itemId)
        }
    }
}
