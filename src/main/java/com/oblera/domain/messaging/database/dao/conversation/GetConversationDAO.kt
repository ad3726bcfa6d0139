/*
 * Looks up one conversation in the local database and offers the same lookup as a Flowable stream,
 * an Observable, a Single or a plain return value. Each form goes through its own database
 * handler, and the result is wrapped in Optional. Request-based overloads pass
 * ConversationRequestExtractor a pair of lookups, one by a single id and one by partner id, item
 * type and item id, and the extractor chooses which one runs.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler
import com.oblera.domain.messaging.database.dao.ObservableDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.exceptions.ConversationDoesNotExistException
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor
import com.oblera.domain.messaging.repositories.source.OptionalExtractorCallback
import com.oblera.domain.messaging.repositories.source.SingleOptionalExtractorCallback
import androidx.room.EmptyResultSetException
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class GetConversationDAO(private val observableDatabaseHandler: ObservableDatabaseHandler,
                         private val singleDatabaseHandler: SingleDatabaseHandler,
                         private val flowableDatabaseHandler: FlowableDatabaseHandler,
                         private val atomicDatabaseHandler: AtomicDatabaseHandler,
                         private val extractor: ConversationRequestExtractor) {

    /**
     * Streams the conversation with this local id through the Flowable handler.
     */
    fun execute(localConversationId: Long): Flowable<Optional<ConversationModel>> {
        return flowableDatabaseHandler.executeConversation { it.getConversationFlowable(localConversationId) }
    }

    fun execute(request: ConversationRequest): Flowable<Optional<ConversationModel>> {
        // The second lambda receives itemType, itemId, partnerId, but the query takes partnerId
        // first, so keep that reordering if either signature changes.
        return extractor.execute(request, ConversationRequestExtractor.Callback.create(
            { id -> flowableDatabaseHandler.executeConversation { it.getConversationFlowable(id) } },
            { itemType, itemId, partnerId ->
                flowableDatabaseHandler.executeConversation { it.getConversationFlowable(partnerId, itemType, itemId) }
            }))
    }

    /**
     * Same two-way lookup as the Flowable version, but it runs through the atomic handler and
     * returns the Optional directly instead of a stream.
     */
    fun executeAtomic(request: ConversationRequest): Optional<ConversationModel> {
        return extractor.execute(request, OptionalExtractorCallback.create(
            { id -> atomicDatabaseHandler.executeConversation { it.getConversation(id) } },
            { itemType, itemId, partnerId ->
                atomicDatabaseHandler.executeConversation { it.getConversation(partnerId, itemType, itemId) }
            }))
    }

    /**
     * Queries by server id directly, without going through the extractor.
     */
    fun executeAtomic(conversationServerId: String): Optional<ConversationModel> {
        return atomicDatabaseHandler.executeConversation { it.getConversationAtomic(conversationServerId) }
    }

    fun executeObservable(conversationServerId: String): Observable<Optional<ConversationModel>> {
        // Room raises EmptyResultSetException when a query finds no row. That case is rewritten
        // into ConversationDoesNotExistException, carrying a request built from the same server id
        // and keeping the original as its cause.
        return observableDatabaseHandler.execute { it.conversationDAO.getConversationAtomic(conversationServerId) }
            .onErrorResumeNext { throwable: Throwable ->
                if (throwable is EmptyResultSetException) {
                    Observable.error(ConversationDoesNotExistException(ConversationRequest(conversationServerId), throwable))
                } else {
                    // Any other error reaches subscribers unchanged.
                    Observable.error(throwable)
                }
            }
    }

    fun executeSingle(request: ConversationRequest): Single<Optional<ConversationModel>> {
        // The extractor picks the lookup, and the result is a Single from the Single handler.
        return extractor.execute(request, SingleOptionalExtractorCallback.create(
            { id -> singleDatabaseHandler.executeConversationSingle { it.getConversationSingle(id) } },
            { itemType, itemId, partnerId ->
                singleDatabaseHandler.executeConversationSingle { it.getConversationSingle(partnerId, itemType, itemId) }
            }))
    }

    fun executeSingle(conversationId: String): Single<Optional<ConversationModel>> {
        // Wraps the string in a ConversationRequest so the extractor decides the lookup, unlike
        // executeAtomic(String), which queries by server id directly.
        return executeSingle(ConversationRequest(conversationId))
    }
}
