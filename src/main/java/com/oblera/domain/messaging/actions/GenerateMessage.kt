/*
 * Builds an outgoing message from text and an optional file, then stores it. execute resolves the
 * conversation through ConversationExtractor, possibly creating it from CreateConversationData,
 * and only when a conversation is present builds a MessageModel and inserts it with
 * InsertMessageDAO. The message type comes from the attachment, the timestamp id from the
 * conversation, and the client id is a random UUID.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.action.ConversationExtractor
import com.oblera.domain.messaging.action.GenerateNewMessageTimestampId
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.InsertMessageDAO
import com.oblera.domain.messaging.database.model.AttachmentEmbeddedModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Single

import java.io.File
import java.util.UUID

@Mockable
open class GenerateMessage(private val contentTypeProvider: ContentTypeProvider,
                           private val insertMessageDAO: InsertMessageDAO,
                           private val conversationExtractor: ConversationExtractor,
                           private val generateNewMessageTimestampId: GenerateNewMessageTimestampId) {

    /**
     * Overload for an existing conversation: wraps the id in a ConversationRequest and passes no
     * creation data.
     */
    fun execute(messageText: String, file: File?, conversationId: String): Single<Optional<MessageModel>> {
        return execute(
                messageText = messageText,
                file = file,
                request = ConversationRequest(conversationId),
                createNew = null)
    }

    fun execute(messageText: String, file: File?, request: ConversationRequest, createNew: CreateConversationData?)
            : Single<Optional<MessageModel>> {
        return conversationExtractor.execute(request, createNew).flatMap {
            // The insert runs only when the extractor returned a conversation; the inner `it` is
            // that conversation, whose id becomes the message's thread.
            it.flatMapOptionalSingleIfPresent {
                val message = generateMessage(messageText, generateAttachment(file), it.id)
                insertMessageDAO.executeSingle(message)
            }
        }
    }

    internal fun generateMessage(message: String, attachment: AttachmentEmbeddedModel?, threadId: Long): MessageModel {
        val timestampId = generateNewMessageTimestampId.execute(threadId)
        // No attachment gives TEXT; an attachment whose content type the provider counts as an
        // image gives IMAGE, anything else FILE.
        val messageType: String = when (attachment) {
            null -> "TEXT"
            else -> if (contentTypeProvider.isImage(attachment.contentType)) "IMAGE" else "FILE"
        }
        // A fresh random id on each call, so two identical messages still get distinct client ids.
        val uniqueOperationIdentifier = UUID.randomUUID().toString()

        return MessageModel(
                text = message,
                isDirectionIn = false,
                type = messageType,
                conversation = threadId,
                timestampFromMessageServerId = timestampId,
                clientId = uniqueOperationIdentifier,
                attachment = attachment,
                status = 5)
    }

    private fun generateAttachment(file: File?): AttachmentEmbeddedModel? {
        return if (file != null) {
            // The MIME type is looked up from the file path's extension; the third argument is
            // left null.
            AttachmentEmbeddedModel(file, contentTypeProvider.getMimeTypeFromExtension(file.path), null)
        } else null
    }
}
