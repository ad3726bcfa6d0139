/*
 * Holds the Gson-parsed response to creating a conversation, and implements ConversationResult so
 * it can be handled like any other conversation result. The messages that come with it arrive
 * under the JSON key "_embedded". The item details (availability, price, image, name and
 * integrations) have constructor defaults and are set through copyItem.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

data class CreateConversationApiResult(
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
        override val unreadMessages: Int?,
        override val userProfilePictureUrl: String?,
        override val realtimeContext: RealTimeContextApiResult?,
        @SerializedName("_embedded") val conversationMessagesApiResultList: ConversationMessagesApiResultList,
        override val integrationContextApiResults: List<IntegrationContextApiResult>? = null,
        override val isAvailable: Boolean? = false,
        override val itemPrice: String? = null,
        override val itemImage:  String? = null,
        override val itemName:  String? = null,
        override val itemIntegrationList: List<String>? = null
) : ConversationResult {
    /**
     * Uses the data-class copy, so every other field is carried over unchanged and a new instance
     * is returned; itemAvailable is stored as isAvailable.
     */
    override fun copyItem(
            itemPrice: String?,
            itemImage: String?,
            itemName: String?,
            itemIntegrationList: List<String>?,
            itemAvailable: Boolean?
    ): CreateConversationApiResult =
            copy(isAvailable = itemAvailable,
                 itemPrice = itemPrice,
                 itemImage = itemImage,
                 itemName = itemName,
                 itemIntegrationList = itemIntegrationList)
}
