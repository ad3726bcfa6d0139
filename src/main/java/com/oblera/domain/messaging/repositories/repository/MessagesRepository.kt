/*
 * Runs message operations in one of two ways. Network-backed calls go through repositoryPattern
 * over the dataSources list, each with a query lambda and a (source, result) populate lambda.
 * Local reads and updates go straight to messageDatabaseSource. populateAsRead hands its database
 * work to singleExecutor, which clear() resets.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.message.DatabaseDataSource
import com.oblera.domain.messaging.repositories.source.message.MessageDataSource
import com.oblera.domain.messaging.repositories.source.message.MessageDatabaseSource
import com.oblera.domain.messaging.repositories.source.message.MessagesApiClient
import com.oblera.domain.messaging.repositories.source.message.request.GetMessageRequest
import com.oblera.domain.messaging.utils.optional

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class MessagesRepository(
    private val dataSources: List<MessageDataSource>,
    private val messageDatabaseSource: MessageDatabaseSource,
    private val repositoryPattern: MessagingRepositoryPattern,
    private val singleExecutor: SingleExecutor
) {

    /**
     * The list puts the database source before the API client. The same databaseSource object also
     * fills the messageDatabaseSource slot, so DatabaseDataSource must be a MessageDatabaseSource
     * as well.
     */
    constructor(
        databaseSource: DatabaseDataSource,
        messagesApiClient: MessagesApiClient,
        repositoryPattern: MessagingRepositoryPattern,
        singleExecutor: SingleExecutor
    ) : this(listOf(databaseSource, messagesApiClient), databaseSource, repositoryPattern, singleExecutor)

    /**
     * Only affects work passed to singleExecutor, such as populateAsRead. Observables and Singles
     * already returned to callers are not touched here.
     */
    fun clear() {
        singleExecutor.clear()
    }

    /**
     * The fetched result only reaches each source through populate. The returned Single emits true
     * on success, not the messages themselves.
     */
    fun getMessages(request: GetMessageRequest): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources, { it.getMessages(request) },
                { source, dto -> source.populate(dto) }).map { true }
    }

    /**
     * The new message is handed to populateMessage on the sources and is also returned, wrapped by
     * optional().
     */
    fun replyMessage(userId: String, message: MessageModel, conversationId: String): Single<Optional<MessageModel>> {
        return repositoryPattern
            .executeSingleQuery(dataSources, { it.replyMessage(userId, message, conversationId) },
                    { source, newMessage -> source.populateMessage(newMessage) }).map { it.optional() }
    }

    /**
     * Uses executeQuery with an empty populate lambda, so no source is updated with the result of
     * this call.
     */
    fun markConversationAsRead(userId: String, conversationId: String): Observable<Boolean> {
        return repositoryPattern.executeQuery(dataSources, { it.setConversationAsRead(userId, conversationId) })
        { _, _ -> }
    }

    /**
     * The query result is only a Boolean, so messageId is captured from the arguments and passed
     * along to populateMessageAsRead.
     */
    fun markMessageAsRead(userId: String, conversationId: String, messageId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources, { it.setMessageAsRead(userId,
                conversationId,
                messageId) },
                { source, messageRead -> source.populateMessageAsRead(messageId, messageRead) })
    }

    /**
     * Updates only the local database, and returns nothing. Callers cannot observe completion or
     * failure.
     */
    fun populateAsRead(messageId: String) {
        singleExecutor.execute(messageDatabaseSource.markMessageAsReadInDatabase(messageId))
    }

    /**
     * Reads straight from the database source and skips repositoryPattern and the API client.
     */
    fun getMessagesFromDatabase(request: ConversationRequest): Flowable<List<MessageModel>> {
        return messageDatabaseSource.getMessagesFromDatabase(request)
    }


    //Database Module

    fun getIdleMessages(request: ConversationRequest): Single<Optional<List<MessageModel>>> {
        return messageDatabaseSource.getIdleMessages(request)
    }

    fun updateAttachmentStatus(id: Long, status: Int): Single<Optional<Boolean>> {
        return messageDatabaseSource.updateAttachmentStatus(id, status)
    }

    fun deleteMessage(id: Long): Single<Optional<Boolean>> {
        return messageDatabaseSource.deleteMessage(id)
    }

    fun updateAttachmentStatusWithErrorPermissionAsIdle(): Single<Optional<Int>> {
        return messageDatabaseSource.updateAttachmentStatusWithErrorPermissionAsIdle()
    }
}
