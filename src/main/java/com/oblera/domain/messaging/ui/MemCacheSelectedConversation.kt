/*
 * Holds at most one selected conversation in a mutable property and answers whether a given
 * conversation or server id matches it. Both match checks return false when nothing is selected,
 * and clear resets the selection so isEmpty becomes true.
 */
package com.oblera.domain.messaging.ui

import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.utils.isNull

/**
 * Keeps in memory the conversation currently selected.
 */
open class MemCacheSelectedConversation : MessagingMemCacheSelectedConversation {
    open override var conversationSelected: ConversationModel? = null

    override fun clear() {
        conversationSelected = null
    }

    override fun isConversationSelected(conversationModel: ConversationModel): Boolean {
        // Equal non-null server ids match; when either side isNull for its server id, itemId,
        // itemType and partnerId must all agree instead.
        return conversationSelected?.run {
            (!conversationServerId.isNull() && conversationServerId == conversationModel.conversationServerId) ||
                    ((conversationServerId.isNull() || conversationModel.conversationServerId.isNull())
                            && (itemId == conversationModel.itemId)
                            && (itemType == conversationModel.itemType)
                            && (partnerId == conversationModel.partnerId))
        } ?: false
    }

    override fun isEmpty(): Boolean = conversationSelected == null

    override fun isConversationSelected(conversationId: String): Boolean {
        return conversationSelected?.run { conversationServerId == conversationId } ?: false
    }
}
