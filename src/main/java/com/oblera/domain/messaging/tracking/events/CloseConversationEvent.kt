/*
 * Holds the data of a conversation-closing tracking event and makes it Parcelable, so it can be
 * written to a Parcel and rebuilt from one, field by field, through the CREATOR companion.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

data class CloseConversationEvent(

        val itemType: String? = null,
        val itemId: String? = null,
        val partnerId: String? = null,
        val conversationId: String? = null,
        val extraTrackingData: String? = null,
        val from: Int = -1,
        val status: Int = -1

) : MessagingBaseEvent, Parcelable {

    /**
     * Reads in the same order writeToParcel writes: five strings, then from and status; changing
     * one order without the other puts values in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun itemType(): String? {
        return itemType
    }

    override fun itemId(): String? {
        return itemId
    }

    override fun partnerId(): String? {
        return partnerId
    }

    override fun conversationId(): String? {
        return conversationId
    }

    override fun from(): Int {
        return from
    }

    override fun status(): Int {
        return status
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This event refers to no message, so the message id is always null.
     */
    override fun messageId(): String? {
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemType)
        parcel.writeString(itemId)
        parcel.writeString(partnerId)
        parcel.writeString(conversationId)
        // extraTrackingData has no accessor among the overrides but still travels through the
        // Parcel as the fifth string.
        parcel.writeString(extraTrackingData)
        parcel.writeInt(from)
        parcel.writeInt(status)
    }

    /**
     * Named CREATOR so the Parcelable machinery finds it as the creator for this class.
     */
    companion object CREATOR : Parcelable.Creator<CloseConversationEvent> {
        override fun createFromParcel(parcel: Parcel): CloseConversationEvent {
            return CloseConversationEvent(parcel)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<CloseConversationEvent?> {
            return arrayOfNulls(size)
        }
    }


}
