/*
 * Carries the data of a send-button click as a Parcelable event, so it can be passed inside a
 * Bundle or Intent. The MessagingBaseEvent accessors return the matching constructor properties.
 * writeToParcel writes the fields in a fixed sequence, and Creator.createFromParcel reads them
 * back in that same sequence. Any field added, removed or reordered must change both methods
 * together, or every later value is read from the wrong position.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable
import com.oblera.domain.messaging.model.MessageTemplate

data class SendButtonClickedEvent(
    val clientMessageId: String? = null,
    val isNewConversation: Boolean? = null,
    val itemType: String? = null,
    val itemId: String? = null,
    val partnerId: String? = null,
    val conversationId: String? = null,
    val subject: String? = null,
    val extraTrackingData: String? = null,
    val clientId: String? = null,
    val messageTemplateList: List<MessageTemplate> = emptyList(),
    val from: Int = -1,
    val status: Int = -1
) : MessagingBaseEvent, Parcelable {
    /**
     * The event has no message id of its own, only clientMessageId, so callers that use the base
     * interface always get null here.
     */
    override fun messageId(): String? = null

    override fun itemType(): String? = itemType

    override fun itemId(): String? = itemId

    override fun partnerId(): String? = partnerId

    override fun conversationId(): String? = conversationId

    override fun from(): Int = from

    override fun status(): Int = status

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientMessageId)
        // A nullable Boolean takes one or two ints: a presence flag, then the value only if
        // present. For example, null writes 0, false writes 1 then 0, and true writes 1 then 1.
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
        parcel.writeString(clientId)
        // The count is written before the templates so the reader knows how many MessageTemplate
        // entries follow; an empty list writes just 0.
        parcel.writeInt(messageTemplateList.size)
        messageTemplateList.forEach {
            // Each template writes its own fields inline at the current position, so
            // MessageTemplate's own read must consume exactly what it wrote here.
            it.writeToParcel(parcel, 0)
        }

        // These two ints come after the variable-length template block, so they read correctly
        // only if every template round-trips exactly.
        parcel.writeInt(from)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<SendButtonClickedEvent> {

        override fun createFromParcel(parcel: Parcel): SendButtonClickedEvent {
            val clientMessageId = parcel.readString()
            // The second readInt runs only when the presence flag is nonzero, which matches the
            // one-int form the writer uses for null.
            val isNewConversation = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val itemType = parcel.readString()
            val itemId = parcel.readString()
            val partnerId = parcel.readString()
            val conversationId = parcel.readString()
            val subject = parcel.readString()
            val extraTrackingData = parcel.readString()
            val clientId = parcel.readString()
            val messageTemplateList = mutableListOf<MessageTemplate>().apply {
                // A size of 0 skips the loop, so an empty list comes back as an empty list, not
                // null.
                val messageTemplateListSize = parcel.readInt()
                repeat(messageTemplateListSize) {
                    add(MessageTemplate.CREATOR.createFromParcel(parcel))
                }
            }
            val from = parcel.readInt()
            val status = parcel.readInt()
            return SendButtonClickedEvent(
                clientMessageId,
                isNewConversation,
                itemType,
                itemId,
                partnerId,
                conversationId,
                subject,
                extraTrackingData,
                clientId,
                messageTemplateList,
                from,
                status
            )
        }

        override fun newArray(size: Int): Array<SendButtonClickedEvent?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendButtonClickedEvent> = Creator()
    }
}
