/*
 * Holds a message template that list diffing can match by id or by all fields, and that can be
 * passed between components as a Parcelable. writeToParcel and createFromParcel must handle the
 * fields in the same order, and each nullable field is preceded by an int flag that is 1 when
 * present and 0 when null. If one side changes without the other, every field after the change is
 * read wrongly.
 */
package com.oblera.domain.messaging.model

import android.os.Parcel
import android.os.Parcelable
import com.oblera.domain.messaging.ui.utils.Diff

data class MessageTemplate(
    val id: String,
    val text: String,
    val type: String,
    val trackingData: Map<String, String>?,
    val analyzedMessageId: String,
    val position: Int?
) : Diff<MessageTemplate>, Parcelable {

    /**
     * Compares every constructor field, and trackingData is compared by map equality.
     */
    override fun areContentsTheSame(t: MessageTemplate?): Boolean {
        return t != null && t.id == id
                && t.text == text
                && t.type == type
                && t.trackingData == trackingData
                && t.analyzedMessageId == analyzedMessageId
                && t.position == position
    }

    /**
     * Identity depends on the id alone, so an edited template counts as the same item with changed
     * contents.
     */
    override fun areItemsTheSame(t: MessageTemplate?): Boolean {
        return t != null && t.id == id
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(text)
        writeString(type)
        // For example, a map with two entries writes 1, then 2, then each key and value as strings
        // in iteration order.
        trackingData?.run {
            writeInt(1)
            writeInt(size)
            forEach {
                writeString(it.key)
                writeString(it.value)
            }
        } ?: writeInt(0)
        writeString(analyzedMessageId)
        position?.run {
            writeInt(1)
            writeInt(this)
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageTemplate> {
            override fun createFromParcel(source: Parcel): MessageTemplate = with(source) {
                val id: String = readString()
                val text: String = readString()
                val type: String = readString()
                // Reads the flag, then the count inside the range, then that many key/value pairs,
                // and a duplicate key keeps the last value read.
                val trackingData = if (readInt() != 0) {
                    (0 until readInt()).map {
                        readString() to readString()
                    }.toMap()
                } else null
                val analyzedMessageId: String = readString()
                val position = if (readInt() != 0) {
                    readInt()
                } else null
                MessageTemplate(id, text, type, trackingData, analyzedMessageId, position)
            }

            override fun newArray(size: Int): Array<MessageTemplate?> = arrayOfNulls(size)
        }
    }
}
