/*
 * Reads partner records through three handlers: an atomic one for direct calls, a single one for
 * one-shot reactive reads and a flowable one for streams. For a ConversationRequest, the extractor
 * gets a callback built from two lambdas, one keyed by a conversation id and one by a partner id,
 * and the extractor picks which one runs. Lookups by user id, local database id or conversation id
 * go straight to a handler.
 */
package com.oblera.domain.messaging.database.dao.partner

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor
import com.oblera.domain.messaging.repositories.source.OptionalExtractorCallback
import com.oblera.domain.messaging.repositories.source.SingleOptionalExtractorCallback

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class GetPartnerDAO(
    private val singleDatabaseHandler: SingleDatabaseHandler,
    private val flowableDatabaseHandler: FlowableDatabaseHandler,
    private val atomicDatabaseHandler: AtomicDatabaseHandler,
    private val extractor: ConversationRequestExtractor
) {

    /**
     * Returns whatever the extractor yields from the callback, without changing the handler's
     * result.
     */
    fun executeAtomic(request: ConversationRequest): Optional<PartnerModel> {
        return extractor.execute(request,
            OptionalExtractorCallback.create(
                { conversationId ->
                    atomicDatabaseHandler.executePartner {
                        it.getPartnerFromConversationId(conversationId)
                    }
                },
                { _, _, partnerId ->
                    atomicDatabaseHandler.executePartner {
                        it.getPartnerFromPartnerId(partnerId)
                    }
                }))
    }

    fun executeFlowable(userId: String): Flowable<Optional<PartnerModel>> {
        return flowableDatabaseHandler.executePartner {
            it.getPartnerFlowable(userId)
        }
    }

    /**
     * Uses the same two-branch lookup as executeAtomic, but each branch goes through
     * executePartnerSingle and yields a Single.
     */
    fun executeSingle(request: ConversationRequest): Single<Optional<PartnerModel>> {
        return extractor.execute(
            request,
            SingleOptionalExtractorCallback.create(
                { conversationId ->
                    singleDatabaseHandler.executePartnerSingle {
                        it.getPartnerSingleFromConversationId(conversationId)
                    }
                },
                { _, _, partnerId ->
                    singleDatabaseHandler.executePartnerSingle {
                        it.getPartnerSingleFromPartnerId(partnerId)
                    }
                }
            )
        )
    }

    /**
     * Takes a numeric local database id, unlike executeFlowable, which takes a string user id.
     */
    fun executeSingleFromLocalDatabaseId(userId: Long): Single<Optional<PartnerModel>> {
        return singleDatabaseHandler.executePartnerSingle {
            it.getPartnerSingleFromLocalDatabaseId(userId)
        }
    }

    fun getPartnerFromConversationId(conversationId: Long): Flowable<Optional<PartnerModel>> {
        return flowableDatabaseHandler.executePartner {
            it.getPartnerFromConversationId(conversationId)
        }
    }

    /**
     * This overload takes a string server id instead of a Long. It queries
     * getPartnerFlowableFromConversationId and converts the Flowable with toObservable, so callers
     * get no backpressure.
     */
    fun getPartnerFromConversationId(conversationServerId: String): Observable<Optional<PartnerModel>> {
        return flowableDatabaseHandler.executePartner { dao ->
            dao.getPartnerFlowableFromConversationId(conversationServerId)
        }.toObservable()
    }
}
