/*
 * Carries a sent message as a Parcelable tracking event, with its content, attachment flag and
 * conversation context. It exposes the shared fields through MessagingBaseEvent. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order. Each nullable Boolean is
 * stored as a presence flag followed by its value.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

data class SendMessageEvent(
    val messageId: String? = null,
    val messageContent: String? = null,
    val hasAttachments: Boolean? = null,
    val isNewConversation: Boolean? = null,
    val itemType: String? = null,
    val itemId: String? = null,
    val partnerId: String? = null,
    val conversationId: String? = null,
    val subject: String? = null,
    val extraTrackingData: String? = null,
    val clientMessageId: String? = null,
    val from: Int = -1,
    val status: Int = -1
) : MessagingBaseEvent, Parcelable {
    /**
     * This event returns its real messageId, while SendButtonClickedEvent returns null here.
     */
    override fun messageId(): String? = messageId

    override fun itemType(): String? = itemType

    override fun itemId(): String? = itemId

    override fun partnerId(): String? = partnerId

    override fun conversationId(): String? = conversationId

    override fun from(): Int = from

    override fun status(): Int = status

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(messageContent)
        // Both nullable Booleans use a flag-then-value form: null writes one 0, and true writes 1
        // then 1. hasAttachments must stay before isNewConversation, because the reader expects
        // that order.
        if (hasAttachments != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hasAttachments) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (isNewConversation != null) {
            parcel.writeInt(1)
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
        parcel.writeString(clientMessageId)
        parcel.writeInt(from)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<SendMessageEvent> {
        override fun newArray(size: Int): Array<SendMessageEvent?> = arrayOfNulls(size)
        /**
         * Kotlin evaluates named arguments in the order they are written, so this argument list is
         * also the read order. Moving an argument here shifts every read after it.
         */
        override fun createFromParcel(parcel: Parcel): SendMessageEvent = SendMessageEvent(
            messageId = parcel.readString(),
            messageContent = parcel.readString(),
            hasAttachments = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            isNewConversation = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            itemType = parcel.readString(),
            itemId = parcel.readString(),
            partnerId = parcel.readString(),
            conversationId = parcel.readString(),
            subject = parcel.readString(),
            extraTrackingData = parcel.readString(),
            clientMessageId = parcel.readString(),
            from = parcel.readInt(),
            status = parcel.readInt()
        )
    }

    companion object {
        /**
         * This is the static field the Parcelable contract requires in order to recreate the event
         * from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<SendMessageEvent> = Creator()
    }
}
