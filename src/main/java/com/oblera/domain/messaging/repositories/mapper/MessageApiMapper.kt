/*
 * Copies one API message into an existing MessageModel, then mutates and returns that same
 * instance. It sets the server id, the timestamp derived from it, and the date, direction, type
 * attributes, text and read status. It then merges the first attachment through
 * AttachmentApiMapper, and finally lets MessageTypeApiMapper choose the internal type.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.action.GetTimestampFromUUID
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult
import com.oblera.domain.messaging.utils.getDate

import io.reactivex.functions.BiFunction

class MessageApiMapper(private val messageTypeApiMapper: MessageTypeApiMapper,
                       private val attachmentApiMapper: AttachmentApiMapper,
                       private val timestampFromUUID: GetTimestampFromUUID) : BiFunction<MessageApiResult, MessageModel, MessageModel> {

    override fun apply(messageApiResult: MessageApiResult, messageModel: MessageModel): MessageModel {
        val id = messageApiResult.id
        val date = getDate(messageApiResult.date)
        val directionIn = messageApiResult.isDirectionIn()
        // Comparing with TRUE turns a null flag into false, so a missing isPartnerRead or isRead
        // counts as unread.
        val partnerRead = java.lang.Boolean.TRUE == messageApiResult.isPartnerRead
        val read = java.lang.Boolean.TRUE == messageApiResult.isRead
        val text = messageApiResult.text
        val typeAttributes = messageApiResult.typeAttributes
        val embeddedAttachmentApiImpl = messageApiResult.attachments


        messageModel.messageServerId = id
        // An empty id still overwrites messageServerId but leaves the previous timestamp in place.
        // GetTimestampFromUUID runs only for a non-empty id.
        if (id.isNotEmpty()) messageModel.timestampFromMessageServerId = timestampFromUUID.execute(id)

        // A null date or null text keeps the model's existing value. Direction and type attributes
        // are overwritten unconditionally.
        if (date != null) messageModel.sendDate = date
        messageModel.isDirectionIn = directionIn
        messageModel.typeAttributes = typeAttributes
        if (text != null) messageModel.text = text
        // Incoming messages use the own read flag, outgoing ones the partner's. For example, an
        // outgoing message with isPartnerRead true and isRead null passes true.
        messageModel.updateStatusReadOrComplete(if (directionIn) read else partnerRead)

        // A null or empty attachment list gives null here. That skips the merge, so the type is
        // then decided from the message's type alone.
        val attachmentApiResult = if (embeddedAttachmentApiImpl != null && !embeddedAttachmentApiImpl.isEmpty()) embeddedAttachmentApiImpl[0] else null

        attachmentApiResult?.let { messageModel.attachment = attachmentApiMapper.apply(messageModel, it) }

        // The type is set last, after the merge, and reads the API attachment's content type
        // rather than the merged model.
        messageModel.type = messageTypeApiMapper.execute(attachmentApiResult, messageApiResult)

        return messageModel
    }
}
