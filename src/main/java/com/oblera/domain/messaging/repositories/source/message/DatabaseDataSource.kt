/*
 * Stores and reads messaging data in the local database by implementing several data-source
 * interfaces over a set of DAOs. Many operations, such as listing, creating and deleting
 * conversations, replying, blocking and fetching templates, simply run the default body of the
 * interface that declares them. The populate methods write results into the database. The reads
 * hand back the DAOs' Rx streams, sometimes reshaped into Optionals or lists. When a conversation
 * and its messages are stored together, the conversation is written first, because its returned id
 * is what new messages are attached to.
 */
package com.oblera.domain.messaging.repositories.source.message

import android.annotation.SuppressLint

import com.oblera.domain.messaging.action.UpdateMessageTimelineAndGroup
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.conversation.DeleteAllConversationsDAO
import com.oblera.domain.messaging.database.dao.conversation.DeleteConversationDAO
import com.oblera.domain.messaging.database.dao.conversation.GetConversationDAO
import com.oblera.domain.messaging.database.dao.conversation.GetConversationListDAO
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.database.dao.message.DeleteAllMessagesDAO
import com.oblera.domain.messaging.database.dao.message.DeleteMessageDAO
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.database.dao.message.GetMessagesListDAO
import com.oblera.domain.messaging.database.dao.message.InsertMessageDAO
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.dao.partner.DeleteAllPartnersDAO
import com.oblera.domain.messaging.database.dao.partner.UpdatePartnerDAO
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.model.dto.DeleteConversationDTO
import com.oblera.domain.messaging.repositories.source.ConversationDataSource
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.blocking.BlockDataSource
import com.oblera.domain.messaging.repositories.source.inbox.InboxDataSource
import com.oblera.domain.messaging.repositories.source.message.request.GetMessageRequest
import com.oblera.domain.messaging.repositories.source.messagetemplate.MessageTemplateDataSource

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import timber.log.Timber

/**
 * Holds no state of its own besides the injected DAOs and schedulers. messageDAO and getMessageDAO
 * share a type: setMessageAsRead reads through the first and updateAttachmentStatus through the
 * second.
 */
class DatabaseDataSource(private val conversationDAO: GetConversationDAO,
    private val messagesDAO: GetMessagesListDAO,
    private val messageDAO: GetMessageDAO,
    private val conversationListDAO: GetConversationListDAO,
    private val updateConversationDAO: UpdateConversationDAO,
    private val insertMessageDAO: InsertMessageDAO,
    private val updateMessageDAO: UpdateMessageDAO,
    private val deleteAllMessagesDAO: DeleteAllMessagesDAO,
    private val updatePartnerDAO: UpdatePartnerDAO,
    private val deleteMessageDAO: DeleteMessageDAO,
    private val executionContext: ExecutionContext,
    private val deleteAllConversationsDAO: DeleteAllConversationsDAO,
    private val deleteAllPartnersDAO: DeleteAllPartnersDAO,
    private val deleteConversationDAO: DeleteConversationDAO,
    private val updateMessageTimelineAndGroup: UpdateMessageTimelineAndGroup,
    private val getMessageDAO: GetMessageDAO) : MessageDatabaseSource, MessageDataSource, InboxDataSource,
        ConversationDataSource, BlockDataSource, MessageTemplateDataSource {

    /**
     * Clears messages, then conversations, then partners. Each flatMap starts the next delete only
     * after the previous one emits, so an error at any step skips the remaining deletes and
     * reaches the error logger. The subscription is not returned, so callers cannot wait on it or
     * cancel it.
     */
    @SuppressLint("CheckResult")
    override fun closeSession() {
        deleteAllMessagesDAO.execute()
                .flatMap { deleteAllConversationsDAO.execute() }
                .flatMap { deleteAllPartnersDAO.execute() }
                .observeOn(executionContext.observeScheduler)
                .subscribeOn(executionContext.subscribeScheduler)
                .subscribe({ Timber.d("Delete all database tables %s", it) },
                 { Timber.e(it, "Error deleting database tables")})
    }

    override fun updateAttachmentStatusWithErrorPermissionAsIdle(): Single<Optional<Int>> =
            updateMessageDAO.markAttachmentAsIdleIfErrorPermission()

    /**
     * The qualified super call runs InboxDataSource's default body. The same pattern below picks
     * whichever interface is named, since this class inherits from several.
     */
    override fun getNewConversationList(userId: String): Observable<List<ConversationResult>> =
            super<InboxDataSource>.getNewConversationList(userId)

    override fun getMoreConversationList(userId: String): Observable<List<ConversationResult>> =
            super<InboxDataSource>.getMoreConversationList(userId)

    override fun initialiseConversationList(userId: String): Observable<List<ConversationResult>> =
            super<InboxDataSource>.initialiseConversationList(userId)

    override fun checkConversations(userId: String): Observable<List<String>> =
            super<InboxDataSource>.checkConversations(userId)

    override fun checkConversation(userId: String, conversationId: String): Observable<List<String>> =
            super<InboxDataSource>.checkConversation(userId, conversationId)

    override fun createConversation(userId: String, message: MessageModel, request: ConversationRequest, subject: String?): Observable<ConversationMessagesDTO> =
            super<InboxDataSource>.createConversation(userId, message, request, subject)

    override fun deleteConversation(userId: String, conversationRequest: ConversationRequest, bulkRequestId: String?): Observable<DeleteConversationDTO> =
            super<InboxDataSource>.deleteConversation(userId, conversationRequest, bulkRequestId)

    override fun replyMessage(userId: String, message: MessageModel, conversationId: String): Observable<MessageModel> =
            super<MessageDataSource>.replyMessage(userId, message, conversationId)

    /**
     * Writes nothing: it reads the stored message and emits a single true only when that message
     * exists and isReadOrMarkingRead holds. Otherwise it completes without emitting. userId and
     * conversationId play no part in the result.
     */
    override fun setMessageAsRead(userId: String, conversationId: String, messageId: String): Observable<Boolean> =
            messageDAO.executeSingle(messageId)
                    .flatMapObservable { optional ->
                        optional.filter { it.isReadOrMarkingRead() }
                                .doIf(Observable.just(true), Observable.empty())
                    }

    override fun setConversationAsRead(userId: String, conversationId: String): Observable<Boolean> =
            super<MessageDataSource>.setConversationAsRead(userId, conversationId)

    /**
     * Copies the blocked flag from the DTO onto the stored partner with the blocked user's id.
     */
    override fun populate(blockUserDTO: BlockUserDTO) =
         updatePartnerDAO.markAsBlocked(blockUserDTO.blockedUserId, blockUserDTO.isBlockedUser)

    /**
     * Messages are stored only if the conversation write yields a model. An empty result from the
     * DAO becomes null here, and the DTO's messages are then dropped.
     */
    override fun populate(dto: ConversationMessagesDTO) {
        val conversationResult = dto.conversationResult()
        populateUserPartnerAndConversation(conversationResult, dto.storeOldestMessageId(), dto.oldestMessageId())
                ?.let {
                    populateMessages(dto.messages(), it.id)
                }
    }

    /**
     * The guard matters because last() throws on an empty list. Every conversation is written with
     * the list's final entry passed as lastConversation, so a page of 20 passes its 20th item 20
     * times, including for itself.
     */
    override fun populate(conversationList: List<ConversationResult>) {
        if (conversationList.isNotEmpty()) {
            val last = conversationList.last()
            conversationList.forEach {
                populateUserPartnerAndConversation(it, last)
            }
        }
    }

    /**
     * A message that already has an id is updated in place; one without is inserted. The text and
     * status are logged at debug level.
     */
    override fun populateMessage(message: MessageModel) {
        Timber.d("AFK1 populateMessage(${message.text} ${message.status})")
        if (message.hasId()) {
            updateMessageDAO.executeAtomic(message)
        } else {
            insertMessageDAO.executeAtomic(message)
        }
    }

    /**
     * Always marks the message read through the atomic DAO call, whatever value read holds.
     */
    override fun populateMessageAsRead(messageId: String, read: Boolean?) {
        updateMessageDAO.markReadAtomic(messageId)
    }

    /**
     * A false removed flag leaves the database untouched.
     */
    override fun populateRemovedConversation(userId: String, conversationRequest: ConversationRequest, removed: Boolean) {
        if (removed) { deleteConversationDAO.execute(conversationRequest) }
    }

    /**
     * Deletes one conversation per id, each wrapped in its own ConversationRequest; an empty list
     * does nothing.
     */
    override fun populateDeleteConversations(conversationIdList: List<String>) =
            conversationIdList.forEach { conversationId ->
                deleteConversationDAO.execute(ConversationRequest(conversationId))
            }

    override fun getMessages(request: GetMessageRequest) =
            super<MessageDataSource>.getMessages(request)

    override fun isUserBlocked(userId: String, blockedUserId: String): Observable<BlockUserDTO> =
            super<BlockDataSource>.isUserBlocked(userId, blockedUserId)

    override fun blockUser(userId: String, blockedUserId: String): Observable<BlockUserDTO> =
            super<BlockDataSource>.blockUser(userId, blockedUserId)

    override fun unblockUser(userId: String, blockedUserId: String): Observable<BlockUserDTO> =
            super<BlockDataSource>.unblockUser(userId, blockedUserId)

    override fun getIdleMessages(request: ConversationRequest) =
         messagesDAO.getIdleMessages(request)

    // Only messages whose attachment did not fail on permissions get their status updated
    override fun updateAttachmentStatus(messageId: Long, attachmentStatus: Int): Single<Optional<Boolean>> =
            getMessageDAO.executeSingle(messageId).flatMap {
                // The filter empties the Optional when the message is missing or its attachment is
                // in the permission-error state. The update then runs only if a message is still
                // present. For example, setting status 2 on a message whose attachment failed on
                // permissions yields an empty result and leaves the row unchanged.
                it.filter { !it.isAttachmentStatusErrorPermission }
                        .flatMapOptionalSingleIfPresent { updateMessageDAO.updateAttachmentStatus(messageId, attachmentStatus) }
            }

    override fun getMessageTemplateList(userId: String, messageTemplateRequest: MessageTemplateRequest) =
            super<MessageTemplateDataSource>.getMessageTemplateList(userId, messageTemplateRequest)

    /**
     * Templates are stored on the conversation with the given id, through the conversation DAO
     * rather than a separate table DAO.
     */
    override fun populateMessageTemplateList(messageTemplateList: List<MessageTemplate>, conversationId: String) {
        updateConversationDAO.populateMessageTemplateList(messageTemplateList, conversationId)
    }

    //region Populate

    private fun populateUserPartnerAndConversation(conversationResult: ConversationResult,
                                                   lastConversation: ConversationResult?) {
        // Conversations written from a list never record an oldest message id and are marked as
        // unable to load older messages.
        populateUserPartnerAndConversation(conversationResult, false, null, lastConversation)
    }

    private fun populateUserPartnerAndConversation(conversationResult: ConversationResult,
                                                   isAbleToGetOldMessages: Boolean,
                                                   oldestMessageId: String?,
                                                   lastConversation: ConversationResult? = null): ConversationModel? {
        // orNull turns an empty DAO result into null, which callers use to skip dependent writes.
        return updateConversationDAO.populate(conversationResult, isAbleToGetOldMessages, oldestMessageId, lastConversation)
                .orNull
    }

    private fun populateMessages(messages: List<MessageModel>, conversationId: Long) {
        // Only the final message gets loadPrevious set to true. With 3 messages, index 2 is
        // flagged and indexes 0 and 1 are cleared. The list is mutated in place.
        messages.mapIndexed { index, message ->
            message.loadPrevious = (index == messages.size - 1)
            // Existing messages keep their current conversation. Only new ones are given
            // conversationId before insert.
            if (message.hasId()) {
                updateMessageDAO.executeAtomic(message)
            } else {
                message.conversation = conversationId
                insertMessageDAO.executeAtomic(message)
            }
            message
        }
    }

    //endregion

    //region Database Source
    override fun getConversationSingleFromDatabase(request: ConversationRequest): Single<Optional<ConversationModel>> =
            conversationDAO.executeSingle(request)

    /**
     * Unlike the Single variant above, this returns a Flowable, which can emit more than once.
     */
    override fun getConversationFromDatabase(request: ConversationRequest): Flowable<Optional<ConversationModel>> =
            conversationDAO.execute(request)

    override fun getConversationFromDatabase(convId: Long) =
            conversationDAO.execute(convId)

    /**
     * The timeline and grouping step runs on every list the DAO emits. An absent list becomes an
     * empty list, so subscribers always receive a list, never an Optional.
     */
    override fun getMessagesFromDatabase(request: ConversationRequest) =
            messagesDAO.execute(request)
                    .map { listOptional ->
                        listOptional.map { items -> updateMessageTimelineAndGroup.execute(items) }
                    }
                    .map { it.orNull ?: listOf() }

    override fun getConversationListFromDatabase() =
            conversationListDAO.execute()

    override fun getSingleConversationsListFromDatabase(): Single<Optional<List<ConversationModel>>> =
            conversationListDAO.executeSingle()

    /**
     * An absent result stays absent. A present list maps to true if it has at least one
     * conversation and to false if it is empty.
     */
    override fun hasConversationsList(): Single<Optional<Boolean>> =
            conversationListDAO.executeSingle().map { optional ->
                optional.map { list ->
                    list.isNotEmpty()
                }
            }

    /**
     * Deletes by the numeric row id and returns the DAO's Optional result as is.
     */
    override fun deleteMessage(messageId: Long): Single<Optional<Boolean>> =
            deleteMessageDAO.execute(messageId)

    /**
     * Marks the message read through the non-atomic markRead, unlike populateMessageAsRead, which
     * uses markReadAtomic.
     */
    override fun markMessageAsReadInDatabase(messageId: String): Single<Optional<Boolean>> =
            messageId?.let { updateMessageDAO.markRead(messageId) } ?: Optional.emptySingle()
    //endregion
}
