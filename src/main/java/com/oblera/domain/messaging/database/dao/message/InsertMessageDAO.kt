/*
 * Saves a message either blocking or as a Single, and both paths share insertOrUpdateMessage. If a
 * stored row has the same clientId, the message updates that row and keeps its id. If not, a new
 * row is inserted, and the owning conversation moves from initialized status 2 to 0. Both paths
 * reread the stored row and return it, or null when the reread finds nothing.
 */
package com.oblera.domain.messaging.database.dao.message

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Single

@Mockable
open class InsertMessageDAO(
    private val atomicDatabaseHandler: AtomicDatabaseHandler,
    private val singleDatabaseHandler: SingleDatabaseHandler
) {
    /**
     * Runs the shared insert-or-update on the atomic handler and returns its result.
     */
    open fun executeAtomic(messageModel: MessageModel): Optional<MessageModel> =
        atomicDatabaseHandler.executeMessages { dao -> insertOrUpdateMessage(messageModel, dao) }

    /**
     * Uses the same logic as executeAtomic, but deferred into a Single. The conversation status
     * step still goes through the atomic handler.
     */
    open fun executeSingle(messageModel: MessageModel): Single<Optional<MessageModel>> =
        singleDatabaseHandler.executeMessage { databaseDAO ->
            insertOrUpdateMessage(messageModel, databaseDAO)
        }

    internal fun insertOrUpdateMessage(
        messageModel: MessageModel,
        dao: MessagingMessageDAO
    ): MessageModel? {
        // A null clientId skips the lookup entirely, and the code falls through to the insert
        // branch.
        return messageModel.clientId?.let { clientId ->
            val clientMessage = dao.getMessageFromClientId(clientId)
            // If no stored row has this clientId, the let returns null, so the elvis also falls
            // through to insert.
            clientMessage?.let { saveMessage ->
                // Allow to update clients message, but keeping ID
                messageModel.id = saveMessage.id
                // This overwrites the caller's model id in place, so updateMessage matches the
                // stored row by primary key and leaves a duplicate row uncreated.
                dao.updateMessage(messageModel)
                dao.getMessageAtomic(saveMessage.id)
            }
        } ?: run {
            // insertMessage returns the new row id, which is then used to reread the row as
            // stored.
            val messageId = dao.insertMessage(messageModel)
            val message = dao.getMessageAtomic(messageId)

            // Only inserts reach this step. Updating an existing client message never changes the
            // conversation's initialized status.
            atomicDatabaseHandler.executeConversation { conversationDAO ->
                conversationDAO.getConversation(messageModel.conversation)?.apply {
                    // A conversation in initialized status 2 is moved to status 0 once a message is inserted
                    if (initializedStatus == 2) {
                        initializedStatus = 0
                        conversationDAO.updateConversation(this)
                    }
                }
            }

            // This returns from insertOrUpdateMessage itself, not only from run, and the value is
            // null if the reread found no row.
            return message
        }
    }
}
