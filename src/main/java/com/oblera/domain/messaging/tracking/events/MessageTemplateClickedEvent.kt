/*
 * Parcelable tracking event for a clicked message template, carrying conversation, item and
 * template details. It answers MessagingBaseEvent from its own fields, except messageId, which is
 * always null. writeToParcel and createFromParcel must stay in step: both walk the fields in one
 * fixed order, so adding or moving a field means changing both.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field defaults to null, or to -1 for from and status, so callers may fill in only what
 * they know.
 */
data class MessageTemplateClickedEvent(
    val clientMessageId: String? = null,
    val analyzedMessageId: String? = null,
    val isNewConversation: Boolean? = null,
    val itemType: String? = null,
    val itemId: String? = null,
    val partnerId: String? = null,
    val conversationId: String? = null,
    val subject: String? = null,
    val extraTrackingData: String? = null,
    val templateId: String? = null,
    val templateText: String? = null,
    val templatePosition: Int? = null,
    val from: Int = -1,
    val status: Int = -1
) : MessagingBaseEvent, Parcelable {

    override fun from(): Int = this.from

    override fun status(): Int = this.status

    override fun itemType(): String? = this.itemType

    override fun itemId(): String? = this.itemId

    override fun partnerId(): String? = this.partnerId

    override fun conversationId(): String? = this.conversationId

    /**
     * Reports no message id; clientMessageId and analyzedMessageId are kept only as fields and in
     * the parcel.
     */
    override fun messageId(): String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientMessageId)
        parcel.writeString(analyzedMessageId)
        // Nullable values are written as a presence flag followed by the value
        if (isNewConversation != null) {
            parcel.writeInt(1)
            // For example, true is written as 1 then 1, false as 1 then 0, and null as a single 0,
            // so this field takes one or two ints.
            parcel.writeInt(if (isNewConversation) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(itemType)
        parcel.writeString(itemId)
        parcel.writeString(partnerId)
        parcel.writeString(conversationId)
        parcel.writeString(subject)
        parcel.writeString(extraTrackingData)
        parcel.writeString(templateId)
        parcel.writeString(templateText)
        if (templatePosition != null) {
            parcel.writeInt(1)
            parcel.writeInt(templatePosition)
        } else {
            parcel.writeInt(0)
        }
        // from and status are non-null, so they are written bare, with no presence int.
        parcel.writeInt(from)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<MessageTemplateClickedEvent> {
        override fun createFromParcel(parcel: Parcel): MessageTemplateClickedEvent {
            return MessageTemplateClickedEvent(
                clientMessageId = parcel.readString(),
                analyzedMessageId = parcel.readString(),
                isNewConversation = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                itemType = parcel.readString(),
                itemId = parcel.readString(),
                partnerId = parcel.readString(),
                conversationId = parcel.readString(),
                subject = parcel.readString(),
                extraTrackingData = parcel.readString(),
                templateId = parcel.readString(),
                templateText = parcel.readString(),
                templatePosition = if (parcel.readInt() != 0) parcel.readInt() else null,
                from = parcel.readInt(),
                status = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MessageTemplateClickedEvent?> {
            return arrayOfNulls(size)
        }
    }
}
