/*
 * Reads partners only through GetPartnerDAO and adds no logic of its own. Each method picks the
 * reactive type and key the caller needs: partner id, conversation id, server conversation id,
 * conversation request or local database id. Every method wraps its result in an Optional.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.partner.GetPartnerDAO
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/** The conversation partners, as the database keeps them. */
class PartnerRepository private constructor(private val getPartnerDAO: GetPartnerDAO) {

    fun getPartner(partnerId: String): Flowable<Optional<PartnerModel>> = getPartnerDAO.executeFlowable(partnerId)

    /**
     * The Long overload returns a Flowable; the String overload below returns an Observable and
     * takes a server id.
     */
    fun getPartnerFromConversationId(conversationId: Long): Flowable<Optional<PartnerModel>> =
            getPartnerDAO.getPartnerFromConversationId(conversationId)

    fun getPartnerFromConversationId(conversationServerId: String): Observable<Optional<PartnerModel>> =
            getPartnerDAO.getPartnerFromConversationId(conversationServerId)

    /**
     * Returns a Single, for callers that need one answer keyed by a conversation request.
     */
    fun getSinglePartner(request: ConversationRequest): Single<Optional<PartnerModel>> = getPartnerDAO.executeSingle(request)

    /**
     * Keyed by the partner's local database id rather than its server id.
     */
    fun getSinglePartnerFromLocalDatabaseId(partnerId: Long): Single<Optional<PartnerModel>> =
            getPartnerDAO.executeSingleFromLocalDatabaseId(partnerId)

    companion object {
        @JvmStatic
        fun create(getPartnerDAO: GetPartnerDAO) = PartnerRepository(getPartnerDAO)
    }
}
