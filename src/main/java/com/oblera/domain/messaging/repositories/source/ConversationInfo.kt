package com.oblera.domain.messaging.repositories.source

/** What identifies a conversation and its partner, handed to the routing (partner profile). */
interface ConversationInfo {
    val itemId: String?
    val itemType: String?
    val conversationId: String?
    val partnerId: String
}
