/*
 * Builds the message part of a new-conversation body by reducing optional content and file inputs
 * to nullable fields.
 */
package com.oblera.domain.messaging.repositories.source.inbox.request

import com.oblera.domain.messaging.repositories.source.message.MessageAttachmentApiRequest
import com.oblera.domain.messaging.utils.isNotEmpty

class CreateConversationMessageApiRequest(
    val type: String,
    val clientMessageId: String,
    val text: String? = null,
    content: Map<String, String>? = null,
    fileUrl: String? = null,
    fileContentType: String? = null
) {

    val typeAttributes: Map<String, String>? = if (content.isNotEmpty()) content else null
    /**
     * An attachment is built only when both fileUrl and fileContentType are non-null, giving a
     * one-element list. If either is missing, the field is null rather than an empty list.
     */
    val attachments: List<MessageAttachmentApiRequest>? = if (fileUrl != null && fileContentType != null) {
        listOf(
            MessageAttachmentApiRequest(fileUrl, fileContentType)
        )
    } else {
        null
    }
}
