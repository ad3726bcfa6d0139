/*
 * Merges an attachment API result into the attachment already held by a message, or into a new one
 * when the message has none. MessageApiMapper calls it for a message's first attachment.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.database.model.AttachmentEmbeddedModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.AttachmentApiResult

import io.reactivex.functions.BiFunction

class AttachmentApiMapper : BiFunction<MessageModel, AttachmentApiResult, AttachmentEmbeddedModel> {

    override fun apply(messageModel: MessageModel, attachmentApiResult: AttachmentApiResult): AttachmentEmbeddedModel {

        // reuse the attachment already stored on the message, only the API data is updated
        var attachment: AttachmentEmbeddedModel? = messageModel.attachment

        // Only a newly created attachment is given status 5. An existing attachment keeps whatever
        // status it already had.
        if (attachment == null) {
            attachment = AttachmentEmbeddedModel()
            attachment.status = 5
        }

        attachment.contentType = attachmentApiResult.contentType
        attachment.remotePath = attachmentApiResult.path

        // When the message already had an attachment, this is that same instance. The message's
        // attachment has therefore already changed before the caller assigns the result back.
        return attachment
    }
}
