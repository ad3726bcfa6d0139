/*
 * Identifies a conversation in one of two ways: by conversationId, or by partnerId plus itemType
 * plus itemId. The init block rejects a request with neither form. The many has/hasNo properties
 * are computed on each read from these fields. The request can be parceled and rebuilt, and
 * copyFromConversationModel merges in values from a stored conversation.
 */
package com.oblera.domain.messaging.repositories.source

import android.os.Parcel
import android.os.Parcelable

import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.model.ConversationItem
import com.oblera.domain.messaging.utils.isNotEmpty

data class ConversationRequest(
    val conversationId: String? = null,
    val partnerId: String? = null,
    val itemType: String? = null,
    val itemId: String? = null
) : Parcelable {

    constructor(conversationId: String) : this(conversationId, null, null, null)

    /**
     * The arguments come in the order partnerId, itemId, itemType, but the primary constructor
     * takes them as partnerId, itemType, itemId. Swapping the arguments silently swaps the fields.
     */
    constructor(partnerId: String, itemId: String, itemType: String) : this(null, partnerId, itemType, itemId)

    /**
     * Stricter than what validateData demands: a valid request needs only one of the two
     * identifying forms, while isComplete needs both.
     */
    val isComplete: Boolean
        get() = hasConversationId && hasItemTypeItemIdAndPartnerId

    val hasConversationId: Boolean
        get() = conversationId.isNotEmpty()

    /**
     * Runs for every construction, including data-class copy() and createFromParcel. All-null
     * input therefore throws instead of producing an unusable request.
     */
    init {
        validateData()
    }

    val isNoComplete: Boolean
        get() = !isComplete

    private fun validateData() {
        // For example, partnerId "p" and itemId "i" with itemType null and no conversationId fails
        // both checks and throws. An empty conversationId counts as missing.
        if (hasNoConversationId && hasNoItemTypeItemIdAndPartnerId)
            throw IllegalArgumentException("Invalid ConversationRequest $this , ConversationRequest must have conversationId or (itemType and itemId and PartnerId)")
    }

    fun copyFromConversationModel(model: ConversationModel?): ConversationRequest {
        // A non-empty server id from the model wins. If the model is null, its id is empty, or it
        // equals the current id, the current conversationId is kept.
        val newConversationId = model?.conversationServerId?.takeIf { it.isNotEmpty() && it != this.conversationId }
            ?: this.conversationId
        // Model values that are null or whitespace-only are ignored. Otherwise the model's value
        // is used, which equals the current one when they match. partnerId is never taken from the
        // model.
        val newItemType = if (model?.itemType.isNullOrBlank()) this.itemType else model?.itemType?.takeIf { it != this.itemType } ?: this.itemType
        val newItemId = if (model?.itemId.isNullOrBlank()) this.itemId else model?.itemId?.takeIf { it != this.itemId } ?: this.itemId

        return ConversationRequest(newConversationId, partnerId, newItemType, newItemId)
    }

    val hasNoConversationId: Boolean
        get() = conversationId == null || conversationId.isEmpty()

    val hasItemId: Boolean
        get() = itemId.isNotEmpty()

    val hasNoItemId: Boolean
        get() = !hasItemId

    val hasItemType: Boolean
        get() = itemType.isNotEmpty()

    val hasPartnerId: Boolean
        get() = partnerId.isNotEmpty()

    val hasNoPartnerId: Boolean
        get() = !hasPartnerId

    val hasItemTypeAndItemId: Boolean
        get() = hasItemId && hasItemType

    val hasItemTypeItemIdAndPartnerId: Boolean
        get() = hasPartnerId && hasItemTypeAndItemId

    val hasNoItemTypeAndItemId: Boolean
        get() = !hasItemTypeAndItemId

    val hasNoItemTypeItemIdAndPartnerId: Boolean
        get() = !hasItemTypeItemIdAndPartnerId

    fun generateConversationItem(): ConversationItem? {
        return when {
            // Checks only for null, so empty itemType or itemId strings still produce an item. A
            // request that has only a conversationId gives null.
            itemType == null || itemId == null -> null
            else -> ConversationItem(itemType, itemId)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel, because the fields are
     * written as unlabeled strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(conversationId)
            writeString(partnerId)
            writeString(itemType)
            writeString(itemId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConversationRequest> = object : Parcelable.Creator<ConversationRequest> {
            override fun createFromParcel(parcel: Parcel): ConversationRequest {
                // Goes through the primary constructor, so init validation also applies to
                // parceled data.
                return ConversationRequest(
                    conversationId = parcel.readString(),
                    partnerId = parcel.readString(),
                    itemType = parcel.readString(),
                    itemId = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ConversationRequest?> = arrayOfNulls(size)
        }
    }
}
