/*
 * Defines a conversation summary whose item fields are nullable and can be replaced later through
 * copyItem, leaving the other fields unchanged.
 */
package com.oblera.domain.messaging.repositories.model.api

/**
 * Each copyItem argument defaults to the current value, so a caller names only the item fields it
 * wants to change.
 */
interface ConversationResult {
    val conversationId: String
    val itemId: String
    val itemType: String
    /**
     * itemPrice through itemIntegrationList, plus isAvailable, are the fields copyItem replaces.
     */
    val itemPrice: String?
    val itemImage: String?
    val itemName: String?
    val itemIntegrationList: List<String>?
    val lastMessageDate: String
    val lastMessagePreview: String
    val pageHash: String?
    val partnerId: String
    val partnerName: String?
    val partnerProfilePictureUrl: String?
    val subject: String?
    val unreadMessages: Int?
    val userProfilePictureUrl: String?
    val realtimeContext: RealTimeContextApiResult?
    val integrationContextApiResults: List<IntegrationContextApiResult>?
    val isAvailable: Boolean?

    fun copyItem(
        itemPrice: String? = this.itemPrice,
        itemImage: String? = this.itemImage,
        itemName: String? = this.itemName,
        itemIntegrationList: List<String>? = this.itemIntegrationList,
        isAvailable: Boolean? = this.isAvailable
    ): ConversationResult
}
