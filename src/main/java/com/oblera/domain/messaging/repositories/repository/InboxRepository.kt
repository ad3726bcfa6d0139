/*
 * Coordinates inbox conversation operations over a list of InboxDataSource instances through
 * MessagingRepositoryPattern. Most methods give the pattern a QueryExecutor that calls one source
 * and a QueryPopulator that hands a result back to a source, and the pattern decides the order of
 * sources. The Boolean loads report whether the result is non-empty. The database listing reads
 * databaseDataSource directly.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.dto.DeleteConversationDTO
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.inbox.InboxDataSource
import com.oblera.domain.messaging.utils.emptyOptional
import com.oblera.domain.messaging.utils.optional
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * dataSources goes to every pattern query, while databaseDataSource is used only by
 * getConversationListFromDatabase.
 */
class InboxRepository(private val dataSources: List<InboxDataSource>,
                      private val databaseDataSource: InboxDataSource,
                      private val repositoryPattern: MessagingRepositoryPattern) {

    /**
     * Yields true when the result has any entries, so an empty first page gives false.
     */
    fun initialiseConversationList(userId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.initialiseConversationList(userId) },
                QueryPopulator { source, list -> source.populate(list) })
            .map { it.isNotEmpty() }
    }

    fun getNewConversationList(userId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.getNewConversationList(userId) },
                QueryPopulator { source, list -> source.populate(list) })
            .map { it.isNotEmpty() }
    }

    /**
     * Bypasses repositoryPattern, so no populate step runs and callers get the database source's
     * Flowable as it is.
     */
    fun getConversationListFromDatabase(): Flowable<Optional<List<ConversationModel>>> {
        return databaseDataSource.getConversationListFromDatabase()
    }

    fun getMoreConversationList(userId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.getMoreConversationList(userId) },
                QueryPopulator { source, list -> source.populate(list) })
            .map { it.isNotEmpty() }
    }

    /**
     * Uses executeQuery rather than executeSingleQuery, so callers get an Observable. The
     * populator passes only the DTO's isSuccess flag, with the same userId and request, to
     * populateRemovedConversation.
     */
    fun deleteConversation(userId: String, conversationRequest: ConversationRequest,
                           bulkRequestId: String?): Observable<DeleteConversationDTO> {
        return repositoryPattern.executeQuery(dataSources,
                QueryExecutor { it.deleteConversation(userId, conversationRequest, bulkRequestId) },
                QueryPopulator { source, deleteConversationDTO ->
                    source.populateRemovedConversation(userId, conversationRequest, deleteConversationDTO.isSuccess)
                })
    }

    /**
     * The populator writes the check result through populateDeleteConversations, and the returned
     * Boolean only says whether that result was non-empty.
     */
    fun checkCacheConversation(userId: String, conversationId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.checkConversation(userId, conversationId) },
                QueryPopulator { source, dto -> source.populateDeleteConversations(dto) })
            .map { it.isNotEmpty() }
    }

    fun checkCacheConversations(userId: String): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.checkConversations(userId) },
                QueryPopulator { source, dto -> source.populateDeleteConversations(dto) })
            .map { it.isNotEmpty() }
    }

    /**
     * This is the only query here without a QueryPopulator, so its result is written back to no
     * source. Each source's Single is turned into an Observable for the executor.
     */
    fun hasConversationsList(): Single<Optional<Boolean>> {
        return repositoryPattern.executeSingleQuery(dataSources, QueryExecutor { source -> source.hasConversationsList().toObservable() })
    }

    /**
     * Resolves to the first message of the result. For example, messages [m1, m2] give an Optional
     * of m1, and an empty messages list gives emptyOptional.
     */
    fun createConversation(id: String, message: MessageModel, request: ConversationRequest,
                           subject: String?): Single<Optional<MessageModel>> {
        return repositoryPattern.executeSingleQuery(dataSources,
                QueryExecutor { it.createConversation(id, message, request, subject) },
                QueryPopulator { source, dto -> source.populate(dto) })
            .map { if (it.messages().isNotEmpty()) it.messages().get(0).optional() else emptyOptional() }
    }
}
