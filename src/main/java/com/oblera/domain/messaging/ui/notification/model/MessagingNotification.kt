/*
 * Holds the fields of an incoming messaging notification, built either from a string-keyed data
 * map through the secondary constructor or from a Parcel through CREATOR, and written back by
 * writeToParcel. The map keys below are shared by that constructor and by createTestData, so a map
 * from createTestData converts back into the same values. Parcel writes and reads must keep one
 * field order, since a Parcel carries no field names.
 */
package com.oblera.domain.messaging.ui.notification.model

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

/**
 * Keys of the notification data map; the secondary constructor reads each of them and
 * createTestData writes each of them.
 */
private const val MESSAGE = "message"
private const val FROM_USER_NAME = "fromUserName"
private const val TO_USER_ID = "toUserId"
private const val MESSAGE_ID = "messageId"
private const val CONVERSATION_ID = "conversationId"
private const val AD_SUBJECT = "ad_subject"
private const val NUMBER_OF_ATTACHMENTS = "numberOfAttachments"
private const val HAS_ATTACHMENTS = "hasAttachments"

/**
 * Parses a nullable string as a decimal Int, giving 0 for null or unparseable text: "3" gives 3,
 * "3a" gives 0. As an extension on String?, it is what the map constructor calls on the nullable
 * lookup result.
 */
internal fun String?.toInt() =
    try {
        if (this != null) Integer.parseInt(this) else 0
    } catch (e: NumberFormatException) {
        0
    }

class MessagingNotification(
    val message: String? = null,
    val fromUserName: String? = null,
    val toUserId: String? = null,
    val messageId: String? = null,
    val conversationId: String? = null,
    val adSubject: String? = null,
    val numberOfAttachments: Int,
    val notificationId: String? = null,
    val hasAttachments: Boolean
) :
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = with(parcel) {
        writeString(message)
        writeString(fromUserName)
        writeString(toUserId)
        writeString(messageId)
        writeString(conversationId)
        writeString(adSubject)
        writeInt(numberOfAttachments)
        writeString(notificationId)
        // The Boolean travels as an Int, 1 or 0, and createFromParcel maps any non-zero value back
        // to true.
        writeInt(if (hasAttachments) 1 else 0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MessagingNotification> =
            object : Parcelable.Creator<MessagingNotification> {
                // Reads fields in exactly the order writeToParcel writes them; swapping any two
                // reads would shift every later value.
                override fun createFromParcel(parcel: Parcel): MessagingNotification =
                    MessagingNotification(
                        message = parcel.readString(),
                        fromUserName = parcel.readString(),
                        toUserId = parcel.readString(),
                        messageId = parcel.readString(),
                        conversationId = parcel.readString(),
                        adSubject = parcel.readString(),
                        numberOfAttachments = parcel.readInt(),
                        notificationId = parcel.readString(),
                        hasAttachments = parcel.readInt() != 0
                    )

                override fun newArray(size: Int): Array<MessagingNotification?> = arrayOfNulls(size)
            }

        /**
         * Builds a map keyed as the secondary constructor expects; toUserName is stored under the
         * toUserId key, and the boolean and count go in as text to be parsed there.
         */
        @Suppress("LongParameterList")
        fun createTestData(
            messageContent: String,
            fromUserName: String,
            toUserName: String,
            conversationId: String,
            messageId: String,
            hasAttachments: String,
            numberOfAttachments: String,
            adSubject: String
        ): Map<String, String> {
            val temp = HashMap<String, String>()
            temp.put(MESSAGE, messageContent)
            temp.put(FROM_USER_NAME, fromUserName)
            temp.put(TO_USER_ID, toUserName)
            temp.put(CONVERSATION_ID, conversationId)
            temp.put(MESSAGE_ID, messageId)
            temp.put(HAS_ATTACHMENTS, hasAttachments)
            temp.put(NUMBER_OF_ATTACHMENTS, numberOfAttachments)
            temp.put(AD_SUBJECT, adSubject)
            return temp
        }
    }

    /**
     * A missing key leaves its String field null; hasAttachments is true only for text equal to
     * "true" ignoring case, and numberOfAttachments falls back to 0 through the toInt extension
     * above. notificationId comes from the caller, not from the map.
     */
    constructor(data: Map<String, String>, notificationId: String?) : this(
        message = data[MESSAGE],
        fromUserName = data[FROM_USER_NAME],
        toUserId = data[TO_USER_ID],
        messageId = data[MESSAGE_ID],
        conversationId = data[CONVERSATION_ID],
        hasAttachments = data[HAS_ATTACHMENTS].toBoolean(),
        numberOfAttachments = data[NUMBER_OF_ATTACHMENTS].toInt(),
        adSubject = data[AD_SUBJECT],
        notificationId = notificationId
    )
}
