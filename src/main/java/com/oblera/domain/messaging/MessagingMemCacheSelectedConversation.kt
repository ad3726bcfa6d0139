package com.oblera.domain.messaging

import com.oblera.domain.messaging.database.model.ConversationModel

/**
 * Holds the conversation open in the inbox (tablet pane or list selection).
 */
interface MessagingMemCacheSelectedConversation {

    var conversationSelected: ConversationModel?

    fun clear()

    fun isConversationSelected(conversationModel: ConversationModel): Boolean

    fun isConversationSelected(conversationId: String): Boolean

    fun isEmpty(): Boolean
}
