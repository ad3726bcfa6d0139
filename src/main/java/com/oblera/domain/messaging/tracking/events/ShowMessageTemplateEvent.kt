/*
 * Holds tracking data about a message template shown in messaging, and moves it between Android
 * components as a Parcel. The MessagingBaseEvent accessors simply return constructor fields, while
 * templateId, templateText and templatePosition are read as plain properties. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, because a Parcel stores values without
 * names.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so callers set only what they know: the strings and templatePosition
 * default to null, and from and status default to -1.
 */
data class ShowMessageTemplateEvent(
        val analyzedMessageId: String? = null,
        val itemType: String? = null,
        val itemId: String? = null,
        val partnerId: String? = null,
        val conversationId: String? = null,
        val templateId: String? = null,
        val templateText: String? = null,
        val templatePosition: Int? = null,
        val from: Int = -1,
        val status: Int = -1)
    : MessagingBaseEvent, Parcelable {

    /**
     * Answered from analyzedMessageId, the one accessor whose name differs from its backing field.
     */
    override fun messageId(): String? {
        return analyzedMessageId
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

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(analyzedMessageId)
        dest.writeString(itemType)
        dest.writeString(itemId)
        dest.writeString(partnerId)
        dest.writeString(conversationId)
        dest.writeString(templateId)
        dest.writeString(templateText)
        // Presence flag, followed by the value when present
        if (templatePosition != null) {
            dest.writeInt(1)
            dest.writeInt(templatePosition)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(from)
        dest.writeInt(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowMessageTemplateEvent> = object : Parcelable.Creator<ShowMessageTemplateEvent> {
            override fun createFromParcel(source: Parcel): ShowMessageTemplateEvent {
                // Arguments are read left to right in writeToParcel's order: a flag of 0 gives
                // null without reading a value, and a flag of 1 reads the next Int. For example,
                // position 3 is written as 1, 3 and read back as 3.
                return ShowMessageTemplateEvent(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else source.readInt(),
                        source.readInt(),
                        source.readInt()
                )
            }

            // Returns an array of the requested size filled with nulls, for the framework to
            // populate.
            override fun newArray(size: Int): Array<ShowMessageTemplateEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
