/*
 * Loads a partner through PartnerAgent by String partner id, by conversation request, or by local
 * database id, as a Flowable, an Observable or a Single.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.PartnerAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class LoadPartnerFromDatabase(private val partnerAgent: PartnerAgent) {

    fun execute(partnerId: String): Flowable<Optional<PartnerModel>> {
        return partnerAgent.getPartner(partnerId)
    }

    fun executeObservable(request: ConversationRequest): Observable<Optional<PartnerModel>> {
        val partnerId = request.partnerId
        // A request carrying a partnerId is looked up by that id; otherwise the partner is found
        // through the request's conversationId, whose lookup here yields an Observable directly.
        return partnerId?.let {
            partnerAgent.getPartner(it).toObservable()
        } ?: partnerAgent.getPartnerFromConversationId(request.conversationId)
    }

    fun executeObservableFromLocalDatabaseId(partnerId: Long): Observable<Optional<PartnerModel>> =
            partnerAgent.getSinglePartnerFromLocalDatabaseId(partnerId).toObservable()

    fun executeSingle(request: ConversationRequest): Single<Optional<PartnerModel>> =
            partnerAgent.getSinglePartner(request)

    fun executeSingleFromLocalDatabaseId(partnerId: Long): Single<Optional<PartnerModel>> =
            partnerAgent.getSinglePartnerFromLocalDatabaseId(partnerId)

}
