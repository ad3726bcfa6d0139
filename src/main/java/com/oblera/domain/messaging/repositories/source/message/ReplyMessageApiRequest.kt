/*
 * Builds the request body for posting a reply from a stored MessageModel, converting the message
 * type to its server form through MessageTypeMapper.
 */
package com.oblera.domain.messaging.repositories.source.message

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.mapper.MessageTypeMapper

class ReplyMessageApiRequest private constructor(
        val text: String?,
        val attachments: List<MessageAttachmentApiRequest>?,
        val type: String?,
        val typeAttributes: Map<String, String>?,
        val clientMessageId: String?
) {

    constructor(message: MessageModel,
                mapper: MessageTypeMapper = MessageTypeMapper()) : this(
            message.text,
            message.attachment?.let { attachment ->
                val remotePath = attachment.remotePath
                val contentType = attachment.contentType
                // An attachment is sent as a one-element list only when both remotePath and
                // contentType are set; for example, an attachment with a remotePath but no
                // contentType sends attachments as null.
                if (remotePath == null || contentType == null) null else listOf(MessageAttachmentApiRequest(remotePath, contentType))
            },
            mapper.executeInternalToServer(message.type),
            message.typeAttributes?.takeIf { it.isNotEmpty() },
            message.clientId
    )
}
