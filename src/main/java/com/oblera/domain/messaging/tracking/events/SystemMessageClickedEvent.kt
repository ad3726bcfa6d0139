/*
 * Holds tracking data for a click on a system message link and moves it between Android components
 * as a Parcel. The accessors return constructor fields unchanged. writeToParcel writes nine
 * nullable strings and then two Ints, and CREATOR reads them back in the same order. Position is
 * the only thing that matches values to fields, so a new field must go at the same place in both.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

/**
 * All strings default to null, and from and status default to -1, so callers can leave out unknown
 * values.
 */
data class SystemMessageClickedEvent(
        val messageId: String? = null,
        val itemType: String? = null,
        val itemId: String? = null,
        val partnerId: String? = null,
        val conversationId: String? = null,
        val extraTrackingData: String? = null,
        val messageLinkSubtype: String? = null,
        val messageLinkLabel: String? = null,
        val messageLinkUrl: String? = null,
        val from: Int = -1,
        val status: Int = -1)
    : MessagingBaseEvent, Parcelable {
    override fun messageId(): String? {
        return messageId
    }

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
     * Strings need no presence flag because writeString and readString carry null themselves, and
     * the two Ints are never null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(itemType)
        dest.writeString(itemId)
        dest.writeString(partnerId)
        dest.writeString(conversationId)
        dest.writeString(extraTrackingData)
        dest.writeString(messageLinkSubtype)
        dest.writeString(messageLinkLabel)
        dest.writeString(messageLinkUrl)
        dest.writeInt(from)
        dest.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SystemMessageClickedEvent> = object : Parcelable.Creator<SystemMessageClickedEvent> {
            override fun createFromParcel(source: Parcel): SystemMessageClickedEvent {
                // This is a positional constructor call, so each reader must line up with the
                // declaration order. Swapping two string reads still compiles but silently puts
                // values into the wrong fields.
                return SystemMessageClickedEvent(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt(),
                        source.readInt()
                )
            }

            // Gives the framework a null-filled array of the requested size.
            override fun newArray(size: Int): Array<SystemMessageClickedEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
