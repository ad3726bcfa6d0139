/*
 * Merges upload results into a message's embedded attachment, creating and attaching an empty one
 * when the message has none. Only non-null fields of the DTO overwrite existing values. The same
 * message instance is changed in place and returned.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.database.model.AttachmentEmbeddedModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO

import io.reactivex.functions.BiFunction

class UploadFileMapper : BiFunction<AttachmentDTO, MessageModel, MessageModel> {
    override fun apply(attachmentDTO: AttachmentDTO, message: MessageModel): MessageModel {
        val attachment: AttachmentEmbeddedModel = if (message.hasAttachment()) {
            message.attachment!!
        } else {
            AttachmentEmbeddedModel().also {
                message.attachment = it
            }
        }
        attachmentDTO.file?.let {
            attachment.configureFile(it)
        }
        attachmentDTO.remotePath?.let { attachment.remotePath = it }
        attachmentDTO.contentType?.let { attachment.contentType = it }
        return message
    }
}
