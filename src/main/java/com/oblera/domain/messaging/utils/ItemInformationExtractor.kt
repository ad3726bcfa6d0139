/*
 * Contract for deriving an item key string from a stored conversation, an API conversation result
 * or UI item data.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.ItemDataUi
import com.oblera.domain.messaging.repositories.model.api.ConversationResult

/**
 * Implementations decide whether the item type is part of the key.
 */
interface ItemInformationExtractor {
    fun itemId(conversationModel: Conversation): String
    fun itemId(conversationResult: ConversationResult): String
    fun itemId(itemDataUi: ItemDataUi): String
}
