/*
 * Turns one server message, or a list of them, into local message models, one model per kept
 * attachment. Every public apply overload funnels into internalMapper, which decides how many
 * parts a message has. generateMessageModel then fills each part, reusing a caller-supplied model
 * or one found through the DAO, and creating a new model when neither exists. Only the first part
 * carries the text and the isFirst flag.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.action.GetTimestampFromUUID
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.AttachmentApiResult
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult
import com.oblera.domain.messaging.utils.getDate

import io.reactivex.functions.Function

class MessagesListApiMapper(private val messageDAO: GetMessageDAO, private val timestampFromUUID: GetTimestampFromUUID, private val messageTypeApiMapper: MessageTypeApiMapper, private val attachmentApiMapper: AttachmentApiMapper) : Function<MessageApiResult, List<MessageModel>> {

    /**
     * Returns one model per kept attachment, in order. When attachments are null, or the filter
     * leaves none, it falls through to a single model with no attachment.
     */
    private fun internalMapper(messageApiResult: MessageApiResult, messageModel: MessageModel?): List<MessageModel> {
        // The return inside the let exits internalMapper itself, so the fallback below runs only
        // when no attachment survived. Example: text "hi" with attachment paths null and "a.jpg"
        // yields one model, for "a.jpg". With no text, both attachments are kept and yield two
        // models.
        messageApiResult.attachments?.let { originalAttachments ->
            // Attachments without a path are skipped when the message carries text
            originalAttachments
                    .filterNot { it.path.isNullOrEmpty() && !messageApiResult.text.isNullOrEmpty() }
                    .takeIf { it.isNotEmpty() }?.let { attachmentApiResults ->
                        return attachmentApiResults.mapIndexed { index, attachmentApiResult ->
                            generateMessageModel(messageApiResult, attachmentApiResult, index, messageModel)
                        }
                    }
        }
        return listOf(generateMessageModel(messageApiResult, null, 0, messageModel))
    }

    internal fun generateMessageModel(messageApiResult: MessageApiResult, attachmentApiResult: AttachmentApiResult?, index: Int, messageModelFrom: MessageModel?): MessageModel {
        val messageServerId = messageApiResult.id
        val sendDate = getDate(messageApiResult.date)
        val directionIn = messageApiResult.isDirectionIn()
        val partnerRead = messageApiResult.isPartnerRead
        val textAck = messageApiResult.isRead
        val text = messageApiResult.text ?: ""
        val typeAttributes = messageApiResult.typeAttributes
        // Example: server id "m7" with three kept attachments gives the ids "m7", "m71" and "m72".
        val isFirstAttachment = index == 0
        // Every attachment after the first gets its own server id, suffixed with its index
        val finalMessageServerId = if (isFirstAttachment) messageServerId else messageServerId.plus(index)
        val clientId = messageApiResult.clientId
        // A passed-in model is reused for the first part; otherwise it is looked up by the suffixed
        // id and client id, and a new model is created if none is found.
        val messageModel = messageModelFrom?.takeIf { isFirstAttachment }?.let { Optional.of(it) }
                ?: messageDAO.executeAtomic(finalMessageServerId, clientId)
        val orElseMessage = messageModel.orElse(MessageModel())
        orElseMessage.messageServerId = finalMessageServerId

        if (messageServerId.isNotEmpty()) {
            // The timestamp always comes from the unsuffixed id, so all parts of one message share
            // it.
            orElseMessage.timestampFromMessageServerId = timestampFromUUID.execute(messageServerId)
        }
        // A null date leaves any send date already on a reused model untouched.
        sendDate?.let { orElseMessage.sendDate = it }
        orElseMessage.isDirectionIn = directionIn
        // Incoming messages take their own read flag and outgoing ones take the partner's. A null
        // flag counts as read.
        val statusRead = (if (directionIn) textAck else partnerRead) ?: true
        orElseMessage.text = if (isFirstAttachment) text else ""
        orElseMessage.type = messageTypeApiMapper.execute(attachmentApiResult, messageApiResult)
        orElseMessage.typeAttributes = typeAttributes
        orElseMessage.isFirst = isFirstAttachment
        // The attachment mapper is handed the model filled so far, including its final id, type
        // and direction.
        attachmentApiResult?.let { orElseMessage.attachment = attachmentApiMapper.apply(orElseMessage, attachmentApiResult) }

        orElseMessage.updateStatusReadOrComplete(statusRead)
        return orElseMessage
    }

    override fun apply(messageApiResult: MessageApiResult): List<MessageModel> {
        // Without a model to reuse, every part is resolved through the DAO or created new.
        return internalMapper(messageApiResult, null)
    }

    fun apply(messageApiResult: MessageApiResult, messageModel: MessageModel?): List<MessageModel> {
        return internalMapper(messageApiResult, messageModel)
    }

    /**
     * Results are flattened in input order; a passed-in model is reused for the first message only.
     */
    fun apply(messageApiResultList: List<MessageApiResult>?, messageModel: MessageModel? = null): List<MessageModel> {
        val toSave = mutableListOf<MessageModel>()
        // A null list yields an empty result. Within the first message, only its first part can
        // reuse the model.
        messageApiResultList?.forEachIndexed { index, it ->
            toSave.addAll(apply(it, messageModel.takeIf { index == 0 }))
        }
        return toSave
    }
}
