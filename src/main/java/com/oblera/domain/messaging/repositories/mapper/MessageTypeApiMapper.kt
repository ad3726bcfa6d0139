/*
 * Chooses an internal message type string from an API message and its first attachment. The API
 * types ApiLocationMessage, ApiIntegrationMessage and ApiSystemMessage map to LOCATION,
 * INTEGRATION and SYSTEM. A text or empty type with an attachment becomes IMAGE or FILE, according
 * to ContentTypeProvider, and every other case returns TEXT.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.repositories.model.api.AttachmentApiResult
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult
import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.domain.messaging.utils.isNull

class MessageTypeApiMapper(private val contentTypeProvider: ContentTypeProvider) {


    fun execute(attachmentApiResult: AttachmentApiResult?, messageApiResult: MessageApiResult?): String {

        var messageTypeInternal = "TEXT"

        // With an attachment but no message the result stays TEXT. When messageApiResult is null,
        // the let below never runs either, so TEXT is returned.
        if ((isNotNull(attachmentApiResult) && isNull(messageApiResult))) {
            // keep the default type
        } else {

            // A null type also skips this whole block, so the attachment is ignored and the result
            // is TEXT even when an attachment exists.
            messageApiResult?.type?.let { type ->
                if (type.isNotEmpty() && "ApiTextMessage" != type) {
                    // An unrecognised non-text type, for example "ApiOtherMessage", matches no
                    // branch and leaves TEXT; the attachment is not consulted in that case.
                    when {
                        "ApiLocationMessage" == type -> {
                            messageTypeInternal = "LOCATION"
                        }
                        "ApiIntegrationMessage" == type -> {
                            messageTypeInternal = "INTEGRATION"
                        }
                        "ApiSystemMessage" == type -> {
                            messageTypeInternal = "SYSTEM"
                        }
                    }
                } else if (!isNull(attachmentApiResult)) {
                    // Reached only for an empty type or "ApiTextMessage". For example,
                    // "ApiTextMessage" with a content type that ContentTypeProvider reports as an
                    // image gives IMAGE.
                    messageTypeInternal = when {
                        contentTypeProvider.isImage(attachmentApiResult?.contentType) -> {
                            "IMAGE"
                        }

                        else -> {
                            "FILE"
                        }
                    }
                }
            }

        }

        return messageTypeInternal

    }

}
