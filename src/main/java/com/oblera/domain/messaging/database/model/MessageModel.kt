/*
 * Represents one chat message as a mutable record that can be written to and rebuilt from an
 * Android Parcel and compared for list diffing. writeToParcel and the private Parcel constructor
 * use one fixed field order, with an int flag ahead of each nullable compound field, so any field
 * added to one must be added at the same position in the other. Identity rests on id alone:
 * equals, hashCode and areItemsTheSame match two messages with the same id, while
 * areContentsTheSame compares most fields to decide whether a matched item has changed.
 */
package com.oblera.domain.messaging.database.model

import android.os.Parcel
import android.os.Parcelable
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.ui.utils.Diff
import java.util.Date

data class MessageModel(
        override var messageServerId: String? = null,

        override var text: String = "",

        override var isDirectionIn: Boolean = false,
        override var type: String = "TEXT",
        override var typeAttributes: Map<String, String>? = null,

        override var status: Int = 0,

        override var sendDate: Date = Date(),
        var timestampFromMessageServerId: Long = 0,
        override var conversation: Long = 0,

        override var isFirst: Boolean = false,

        override var attachment: AttachmentEmbeddedModel? = null,
        var updateAt: Date = Date(),

        override var isSameGroup: Boolean = false,
        override var isSameTimeline: Boolean = false,

        override var clientId: String? = null,

        override var id: Long = 0,
        override var loadPrevious: Boolean = false
) : MessageWithAttachment, Diff<MessageModel> {

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a mismatch shifts every
     * later read; the !! on text and type holds because writeToParcel writes those non-null
     * properties.
     */
    private constructor(parcel: Parcel) : this(
            messageServerId = parcel.readString(),
            text = parcel.readString()!!,
            isDirectionIn = parcel.readInt() != 0,
            type = parcel.readString()!!,
            typeAttributes = if (parcel.readInt() != 0) {
                // A nonzero flag means a size follows and then that many key and value strings,
                // e.g. flag 1, size 2, then k1, v1, k2, v2, while flag 0 yields null.
                val size = parcel.readInt()
                // LinkedHashMap keeps the entries in the order they were written.
                val map = LinkedHashMap<String, String>(size)
                repeat(size) { map.put(parcel.readString()!!, parcel.readString()!!) }
                map
            } else null,
            status = parcel.readInt(),
            sendDate = parcel.readSerializable() as Date,
            timestampFromMessageServerId = parcel.readLong(),
            conversation = parcel.readLong(),
            isFirst = parcel.readInt() != 0,
            attachment = if (parcel.readInt() != 0) AttachmentEmbeddedModel.CREATOR.createFromParcel(parcel) else null,
            updateAt = parcel.readSerializable() as Date,
            isSameGroup = parcel.readInt() != 0,
            isSameTimeline = parcel.readInt() != 0,
            clientId = parcel.readString(),
            id = parcel.readLong(),
            loadPrevious = parcel.readInt() != 0
    )

    /**
     * Equality uses id only, so two instances with id 5 but different text are equal, which keeps
     * equals consistent with hashCode.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is MessageModel -> false
        else -> id == other.id
    }

    override fun hashCode() = id.hashCode()

    fun setTimeAndGroupInfo(sameGroup: Boolean, sameTimeline: Boolean) {
        isSameGroup = sameGroup
        isSameTimeline = sameTimeline
    }

    /**
     * Sets status to 3 when the flag is true and to 2 otherwise.
     */
    fun updateStatusReadOrComplete(isAgentHasReadTheMessage: Boolean) {
        status = if (isAgentHasReadTheMessage)
            3
        else
            2
    }

    /**
     * Returns false at the first differing field; updateAt, isSameGroup and isSameTimeline are not
     * compared, so a change to them alone still reports the same contents.
     */
    override fun areContentsTheSame(other: MessageModel?) = when {
        other == null -> false
        id != other.id -> false
        messageServerId != other.messageServerId -> false
        timestampFromMessageServerId != other.timestampFromMessageServerId -> false
        conversation != other.conversation -> false
        attachment != other.attachment -> false
        // A status difference is ignored only when both messages satisfy isCreatedOrSending; if
        // either one does not, status 1 against 2 makes them differ.
        !(isCreatedOrSending() && other.isCreatedOrSending()) && status != other.status -> false
        sendDate != other.sendDate -> false
        text != other.text -> false
        type != other.type -> false
        typeAttributes != other.typeAttributes -> false
        isDirectionIn != other.isDirectionIn -> false
        isFirst != other.isFirst -> false
        clientId != other.clientId -> false
        loadPrevious != other.loadPrevious -> false
        else -> true
    }

    /**
     * Matching by id lets a diff pair the old and new versions of one message before asking
     * areContentsTheSame.
     */
    override fun areItemsTheSame(other: MessageModel?) = equals(other)

    override fun describeContents() = 0

    /**
     * Writes in the same order the Parcel constructor reads, with each Boolean stored as the int 1
     * or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(messageServerId)
        writeString(text)
        writeInt(if (isDirectionIn) 1 else 0)
        writeString(type)
        // The local copy of the mutable property lets the compiler smart-cast it to non-null.
        val attributes = typeAttributes
        if (attributes != null) {
            writeInt(1)
            writeInt(attributes.size)
            attributes.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } else {
            writeInt(0)
        }
        writeInt(status)
        writeSerializable(sendDate)
        writeLong(timestampFromMessageServerId)
        writeLong(conversation)
        writeInt(if (isFirst) 1 else 0)
        // Same flag pattern as typeAttributes: 1 followed by the attachment's own parcel data, or
        // 0 alone.
        val attachmentEmbeddedModel = attachment
        if (attachmentEmbeddedModel != null) {
            writeInt(1)
            attachmentEmbeddedModel.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeSerializable(updateAt)
        writeInt(if (isSameGroup) 1 else 0)
        writeInt(if (isSameTimeline) 1 else 0)
        writeString(clientId)
        writeLong(id)
        writeInt(if (loadPrevious) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageModel> = object : Parcelable.Creator<MessageModel> {
            override fun createFromParcel(parcel: Parcel): MessageModel = MessageModel(parcel)

            override fun newArray(size: Int): Array<MessageModel?> = arrayOfNulls(size)
        }
    }
}
