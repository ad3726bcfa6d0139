package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.model.AttachmentTypeWrapper
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import io.reactivex.Single

/**
 * Validates the attachment status of the given [MessageModel] and marks the stored attachment as idle
 * when its status is invalid.
 */
class ValidateAttachmentStatus(
    private val messageDAO: GetMessageDAO,
    private val updateMessageDAO: UpdateMessageDAO
) {
    /**
     * The message is returned untouched when it has no attachment, its status is already valid, or
     * it has no server id to look up. Otherwise the stored copy is re-read by server id.
     */
    fun execute(message: MessageModel): Single<Optional<MessageModel>> {
        return if (message.nonHasAttachment() || message.attachment!!.hasValidStatus() || !message.hasServerId())
            Optional.ofNullableSingle(message)
        else
            messageDAO.executeSingle(message.messageServerId!!)
                .flatMap { messageOptional ->
                    messageOptional.flatMapOptionalSingleIfPresent {
                        // Only a stored copy whose status is invalid is marked idle. Otherwise the
                        // stored copy is emitted, not the given message.
                        if (it.hasAttachment() && it.attachment!!.hasInvalidStatus())
                            updateMessageDAO.markAttachmentAsIdle(it.messageServerId!!)
                        else
                            messageOptional.toSingle()
                    }
                }
    }
}

/** A cached attachment, or one created from a local file, needs no fix. */
private fun AttachmentTypeWrapper.hasValidStatus() = isStatusCacheOrCreated()

/** A download (status 1) that is still marked as running was cut off, so it goes back to idle. */
private fun AttachmentTypeWrapper.hasInvalidStatus() = status == 1
