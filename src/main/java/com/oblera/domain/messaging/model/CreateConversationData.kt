/*
 * Carries the item, partner, subject, first message and known user data of a chat before it exists
 * on the server, and passes them between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write fields in the same order.
 * toConversationRequest turns the data into a request that names the conversation without an id.
 */
package com.oblera.domain.messaging.model

import android.os.Parcel
import android.os.Parcelable
import com.oblera.domain.messaging.repositories.source.ConversationRequest

/**
 * What a chat about an item starts from before the conversation exists on the server: the item,
 * the partner and the subject shown meanwhile.
 */
data class CreateConversationData @JvmOverloads constructor(
        val itemId: String?,
        val itemType: String?,
        val partnerId: String?,
        var subject: String? = null,
        val message: String? = null,
        val partner: CreateConversationUserData? = null,
        val user: CreateConversationUserData? = null
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * field.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readParcelable(CreateConversationUserData::class.java.classLoader),
            parcel.readParcelable(CreateConversationUserData::class.java.classLoader))

    /**
     * An empty item id counts the same as a null one.
     */
    fun hasItemId(): Boolean = !itemId.isNullOrEmpty()

    fun hasItemTypeAndItemId(): Boolean = hasItemId() && !itemType.isNullOrEmpty()

    /**
     * Passes null first, then partner id, item type and item id, in that order.
     */
    fun toConversationRequest() = ConversationRequest(null, partnerId, itemType, itemId)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemType)
        parcel.writeString(partnerId)
        parcel.writeString(subject)
        parcel.writeString(message)
        parcel.writeParcelable(partner, flags)
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CreateConversationData> {
        override fun createFromParcel(parcel: Parcel) = CreateConversationData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CreateConversationData>(size)
    }
}
