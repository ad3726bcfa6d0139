/*
 * Wraps message-table writes behind two handlers. Methods that return Single go through
 * singleDatabaseHandler, and methods that return Optional directly go through
 * atomicDatabaseHandler. Most status changes pass a numeric code to the message DAO and report
 * true when the affected-row count is above zero. markAsSending, markFailed and markSending also
 * rewrite the conversation's preview after the status write.
 */
package com.oblera.domain.messaging.database.dao.message

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.MessageWithAttachment

import io.reactivex.Single

import timber.log.Timber

class UpdateMessageDAO(
        private val atomicDatabaseHandler: AtomicDatabaseHandler,
        private val singleDatabaseHandler: SingleDatabaseHandler
) {
    /**
     * Returns its argument unchanged, so callers get back their in-memory model, not values
     * reloaded after the write.
     */
    private fun updateMessage(model: MessageModel, dao: MessagingMessageDAO): MessageModel {
        dao.updateMessage(model)
        return model
    }

    /**
     * Loads the conversation by id inside its own conversation handler call, so a missing
     * conversation leaves nothing written. This method ignores the lambda's result.
     */
    private fun updateMessagePreview(conversationId: Long, messagePreview: String?) {
        atomicDatabaseHandler.executeConversation({ conversationDAO ->
            val conversationWithUser = conversationDAO.getConversation(conversationId)
            if (conversationWithUser != null) {
                val serverId = conversationWithUser.conversationServerId
                if (serverId == null || serverId.isEmpty()) {
                    // update preview only while the conversation has no server id
                    conversationWithUser.lastMessagePreview = messagePreview
                    conversationDAO.updateConversation(conversationWithUser)
                }
            }
            return@executeConversation conversationWithUser
        })
    }

    fun execute(messageModel: MessageModel): Single<Optional<MessageModel>> {
        return singleDatabaseHandler.executeMessage { dao -> updateMessage(messageModel, dao) }
    }

    /**
     * Executes this task atomically.
     *
     * @param messageModel MessageModel to update
     * @return The message after update.
     */
    fun executeAtomic(messageModel: MessageModel): Optional<MessageModel> {
        return atomicDatabaseHandler.executeMessages { dao -> updateMessage(messageModel, dao) }
    }

    /**
     * Makes the same handler call as execute.
     */
    fun executeSingle(messageModel: MessageModel): Single<Optional<MessageModel>> {
        return singleDatabaseHandler.executeMessage { dao -> updateMessage(messageModel, dao) }
    }

    fun markAsDownloadingAttachment(id: Long): Single<Optional<Boolean>> {
        return singleDatabaseHandler.executeMessage { dao -> dao.updateAttachmentStatus(id, 1) > 0 }
    }

    fun markAsIdleIfDownloadingAttachment(id: Long): Single<Optional<Boolean>> {
        // Passes id, 5 and 1 to markAttachmentStatusAsIf, and reports true only when that call
        // returns a count above zero.
        return singleDatabaseHandler.executeMessage { dao -> dao.markAttachmentStatusAsIf(id, 5, 1) > 0 }
    }

    fun markAsSending(messageModel: MessageModel): Optional<Boolean> {
        // The preview is rewritten afterwards whether or not this write succeeded, so a status
        // update that matched no row still changes the preview.
        val success = atomicDatabaseHandler.executeMessages { dao -> dao.updateMessageStatus(messageModel.id, 1) > 0 }
        updateMessagePreview(messageModel.conversation, messageModel.text)
        return success
    }


    fun markAttachmentAsIdle(messageServerId: String): Single<Optional<MessageModel>> {
        // Writes status 5 by server id, then reads the message back by the same id inside the same
        // lambda. The emitted value is whatever the DAO returns after the write.
        return singleDatabaseHandler.executeMessageSingle { dao ->
            dao.updateAttachmentStatus(messageServerId, 5)
            dao.getMessageFromServerIdSingle(messageServerId)
        }
    }

    fun markAttachmentAsIdleIfErrorPermission(): Single<Optional<Int>> {
        // Takes no message id, so the change applies to whatever rows markAttachmentStatusAsIf
        // selects for 5 and 6. The emitted Int is that call's raw count.
        return singleDatabaseHandler.executeMessage { dao -> dao.markAttachmentStatusAsIf(5, 6) }
    }

    fun markComplete(messageServerId: String): Single<Optional<Boolean>> {
        return singleDatabaseHandler.executeMessage { dao -> dao.updateMessageStatus(messageServerId, 2) > 0 }
    }

    fun markFailed(messageModel: MessageModel, previewText: String?): Optional<Boolean> {
        // Takes the caller's previewText instead of the message text, unlike markAsSending. As
        // there, the preview update does not depend on success.
        val success = atomicDatabaseHandler.executeMessages { dao -> dao.updateMessageStatus(messageModel.id, -1) > 0 }
        updateMessagePreview(messageModel.conversation, previewText)
        return success
    }

    fun markRead(messageServerId: String): Single<Optional<Boolean>> {
        return singleDatabaseHandler.executeMessage { dao -> dao.updateMessageStatus(messageServerId, 3) > 0 }
    }

    fun markReadAtomic(messageServerId: String): Optional<Boolean> {
        return atomicDatabaseHandler.executeMessages { dao -> dao.updateMessageStatus(messageServerId, 3) > 0 }
    }

    fun markSending(messageModel: MessageModel): Single<Optional<Boolean>> {
        // Same writes as markAsSending, but updateMessagePreview is called directly here, not
        // inside the returned Single.
        val single = singleDatabaseHandler.executeMessage { dao -> dao.updateMessageStatus(messageModel.id, 1) > 0 }
        updateMessagePreview(messageModel.conversation, messageModel.text)
        return single
    }

    fun markSendingRead(messageServerId: String): Single<Optional<Boolean>> {
        return singleDatabaseHandler.executeMessage { dao -> dao.updateMessageStatus(messageServerId, 4) > 0 }
    }

    fun updateAttachmentStatus(messageId: Long, attachmentStatus: Int): Single<Optional<Boolean>> {
        return singleDatabaseHandler.executeMessage { dao -> dao.updateAttachmentStatus(messageId, attachmentStatus) > 0 }
    }

    /**
     * Executes this task atomically.
     *
     * @param messageModel MessageModel to update
     * @return The message after update.
     */
    fun executeAtomic(messageModel: MessageWithAttachment): Optional<MessageModel> {
        // An argument whose static type is MessageModel resolves to the other overload. This
        // overload writes only when the runtime object is a MessageModel; otherwise it logs and
        // returns empty without touching the database.
        if (messageModel !is MessageModel) {
            Timber.e("Attempt to update a MessageWithAttachment but it's not a MessageModel %s", messageModel)
            return Optional.empty()
        }

        return atomicDatabaseHandler.executeMessages { dao ->
            updateMessage(messageModel, dao)
        }
    }
}
