/*
 * Models one notification message for the messaging UI, built from a MessagingNotification, from
 * explicit values, or from a Parcel. It is parcelled field by field, with presence flags for its
 * nullable Boolean and Int, and CREATOR reads them back in the same order. Read state is the only
 * mutable state and changes only through the marking methods. The Diff methods compare items by
 * messageId and contents by the hand-written equals.
 */
package com.oblera.domain.messaging.ui.notification.model

import android.os.Parcel
import android.os.Parcelable

import com.oblera.domain.messaging.ui.utils.Diff

import java.util.Calendar

/**
 * Direction value for incoming messages; the MessagingNotification constructor always sets it, so
 * isDirectionIn() is true for those messages.
 */
const val DIRECTION_IN = 0

/**
 * creationTime defaults to the current time at construction, so two messages built from the same
 * notification in different milliseconds are unequal under equals.
 */
@Suppress("LongParameterList")
data class NotificationMessage(
    val message: String? = null,
    val fromUserName: String? = null,
    val messageId: String? = null,
    val conversationId: String? = null,
    val toUserId: String? = null,
    val hasAttachments: Boolean? = null,
    val numberOfAttachments: Int = 0,
    val notificationId: String? = null,
    val adSubject: String? = null,
    val direction: Int? = null,
    val creationTime: Long = Calendar.getInstance().timeInMillis,
    private var isRead: Boolean = false,
    val isFailedMessage: Boolean = false,
    val hasReplyAction: Boolean = true
) :
    Parcelable, Diff<NotificationMessage> {
    /**
     * Initialised from the constructor's isRead and updated only by setNotMarkedAsRead;
     * isNotMarkedAsRead() reads isRead rather than this field.
     */
    private var isNotMarkedAsRead = !isRead

    fun isDirectionIn() = this.direction == DIRECTION_IN

    fun isNotMarkedAsRead() = !isRead

    fun setMarkedAsRead() {
        isRead = true
    }

    /**
     * Keeps both flags consistent: passing true sets isRead to false, so isNotMarkedAsRead() then
     * returns true.
     */
    fun setNotMarkedAsRead(isNotMarkedAsRead: Boolean) {
        this.isNotMarkedAsRead = isNotMarkedAsRead
        isRead = !isNotMarkedAsRead
    }

    /**
     * A null notification yields null text fields and 0 attachments, while direction is still
     * DIRECTION_IN; creationTime and isRead take their defaults.
     */
    constructor(notification: MessagingNotification?) : this(
        message = notification?.message,
        fromUserName = notification?.fromUserName,
        messageId = notification?.messageId,
        conversationId = notification?.conversationId,
        toUserId = notification?.toUserId,
        hasAttachments = notification?.hasAttachments,
        numberOfAttachments = notification?.numberOfAttachments ?: 0,
        notificationId = notification?.notificationId,
        adSubject = notification?.adSubject,
        direction = DIRECTION_IN
    ) {}

    override fun describeContents() = 0

    @Suppress("ComplexMethod")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return  (other is NotificationMessage &&
                message == other.message &&
                fromUserName == other.fromUserName &&
                messageId == other.messageId &&
                conversationId == other.conversationId &&
                toUserId == other.toUserId &&
                hasAttachments == other.hasAttachments &&
                numberOfAttachments == other.numberOfAttachments &&
                notificationId == other.notificationId &&
                adSubject == other.adSubject &&
                direction == other.direction &&
                creationTime == other.creationTime &&
                isRead == other.isRead &&
                isFailedMessage == other.isFailedMessage &&
                hasReplyAction == other.hasReplyAction)
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel) {
        writeString(message)
        writeString(fromUserName)
        writeString(messageId)
        writeString(conversationId)
        writeString(toUserId)
        // Each nullable value carries a presence flag: null writes 0 alone, while a value writes 1
        // and then the value. So hasAttachments false becomes 1, 0, and direction 0 also becomes
        // 1, 0.
        hasAttachments?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: run {
            writeInt(0)
        }
        writeInt(numberOfAttachments)
        writeString(notificationId)
        writeString(adSubject)
        direction?.let {
            writeInt(1)
            writeInt(it)
        } ?: run {
            writeInt(0)
        }
        writeLong(creationTime)
        writeInt(if (isRead) 1 else 0)
        writeInt(if (isFailedMessage) 1 else 0)
        writeInt(if (hasReplyAction) 1 else 0)
    }

    override fun areContentsTheSame(newItem: NotificationMessage?): Boolean {
        return this == newItem
    }

    /**
     * Identity rests on messageId alone, so two items with null messageIds count as the same item.
     * A null messageId compared with a null newItem also counts as the same.
     */
    override fun areItemsTheSame(newItem: NotificationMessage?): Boolean {
        return messageId == newItem?.messageId
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationMessage> =
            object : Parcelable.Creator<NotificationMessage> {
                // Each flag Int is read before deciding whether a value follows, mirroring
                // writeToParcel; the order of these reads must match it exactly.
                override fun createFromParcel(parcel: Parcel): NotificationMessage =
                    NotificationMessage(
                        message = parcel.readString(),
                        fromUserName = parcel.readString(),
                        messageId = parcel.readString(),
                        conversationId = parcel.readString(),
                        toUserId = parcel.readString(),
                        hasAttachments = if (parcel.readInt() != 0) {
                            parcel.readInt() != 0
                        } else {
                            null
                        },
                        numberOfAttachments = parcel.readInt(),
                        notificationId = parcel.readString(),
                        adSubject = parcel.readString(),
                        direction = if (parcel.readInt() != 0) {
                            parcel.readInt()
                        } else {
                            null
                        },
                        creationTime = parcel.readLong(),
                        isRead = parcel.readInt() != 0,
                        isFailedMessage = parcel.readInt() != 0,
                        hasReplyAction = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<NotificationMessage?> = arrayOfNulls(size)
            }
    }
}
