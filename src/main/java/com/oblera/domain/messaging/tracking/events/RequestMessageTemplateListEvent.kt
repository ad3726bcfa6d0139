/*
 * Parcelable tracking event for a request of the message template list, carrying item, partner and
 * conversation identifiers. It answers MessagingBaseEvent from its own fields, handing out
 * analyzedMessageId as messageId. The parcel holds six strings then two ints, read back
 * positionally in the same order.
 */
package com.oblera.domain.messaging.tracking.events

import android.os.Parcel
import android.os.Parcelable

data class RequestMessageTemplateListEvent(
    val analyzedMessageId: String? = null,
    val itemType: String? = null,
    val itemId: String? = null,
    val partnerId: String? = null,
    val conversationId: String? = null,
    val extraTrackingData: String? = null,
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
     * messageId is backed by analyzedMessageId, the only message id this event holds.
     */
    override fun messageId(): String? = this.analyzedMessageId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(analyzedMessageId)
        parcel.writeString(itemType)
        parcel.writeString(itemId)
        parcel.writeString(partnerId)
        parcel.writeString(conversationId)
        parcel.writeString(extraTrackingData)
        // from and status are non-null Ints, so they are written without a presence flag.
        parcel.writeInt(from)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<RequestMessageTemplateListEvent> {
        override fun createFromParcel(parcel: Parcel): RequestMessageTemplateListEvent {
            // Arguments are positional and must follow the constructor order, which matches the
            // write order; swapping two readString calls would silently move values between
            // fields.
            return RequestMessageTemplateListEvent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RequestMessageTemplateListEvent?> {
            return arrayOfNulls(size)
        }
    }
}
