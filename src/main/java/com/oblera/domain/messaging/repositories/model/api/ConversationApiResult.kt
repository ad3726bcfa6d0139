/*
 * Holds one conversation summary as Gson parses it from JSON, and lets the item details be filled
 * in afterwards. The JSON keys unseenCounter and integrations map onto unreadMessages and
 * integrationContextApiResults.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/**
 * The five item fields come last with defaults, so code can build an instance without them. These
 * are the only fields copyItem replaces.
 */
data class ConversationApiResult(
    override val conversationId: String,
    override val itemId: String,
    override val itemType: String,
    override val lastMessageDate: String,
    override val lastMessagePreview: String,
    override val pageHash: String?,
    override val partnerId: String,
    override val partnerName: String?,
    override val partnerProfilePictureUrl: String?,
    override val subject: String?,
    @SerializedName("unseenCounter") override val unreadMessages: Int?,
    override val userProfilePictureUrl: String?,
    override val realtimeContext: RealTimeContextApiResult?,
    @SerializedName("integrations") override val integrationContextApiResults: List<IntegrationContextApiResult>?,
    override val itemPrice: String? = null,
    override val itemImage: String? = null,
    override val itemName: String? = null,
    override val itemIntegrationList: List<String>? = null,
    override val isAvailable: Boolean? = false
) : ConversationResult {
    override fun copyItem(
        itemPrice: String?,
        itemImage: String?,
        itemName: String?,
        itemIntegrationList: List<String>?,
        isAvailable: Boolean?
    ): ConversationApiResult {
        // The data-class copy returns a new instance that keeps every other field and takes all
        // five item values exactly as given.
        return copy(
            itemPrice = itemPrice,
            itemImage = itemImage,
            itemName = itemName,
            itemIntegrationList = itemIntegrationList,
            isAvailable = isAvailable
        )
    }
}
