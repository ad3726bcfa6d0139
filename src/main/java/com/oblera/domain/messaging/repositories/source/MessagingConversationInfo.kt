package com.oblera.domain.messaging.repositories.source

/**
 * This class represents data of a conversation.
 */
public class MessagingConversationInfo(
        override val itemId: String?, // TODO Check if this can be null
        override val itemType: String?, // TODO Check if this can be null
        override val conversationId: String?, // TODO Check if this can be null
        override val partnerId: String
) : ConversationInfo
