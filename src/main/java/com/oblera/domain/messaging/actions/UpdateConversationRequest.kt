/*
 * Fills gaps in a conversation request with two optional steps chained on a single. First, a
 * missing conversation id or item data is copied from the stored conversation model. Then a
 * missing partner id is taken from a partner that has a server id. When a step's data is already
 * present, that step is skipped and the request passes through unchanged.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.PartnerAgent
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Single

class UpdateConversationRequest(
    private val conversationAgent: ConversationAgent,
    private val partnerAgent: PartnerAgent
) {

    fun execute(requestParameter: ConversationRequest) = Single.just(requestParameter)
        .let {
            // Complete missing conversation data from the stored conversation
            if (requestParameter.hasNoConversationId || requestParameter.hasNoItemTypeAndItemId) {
                it.flatMap { conversationAgent.getConversationSingleFromDatabase(requestParameter) }
                    .map { modelOptional ->
                        modelOptional.flatMapIfPresent(requestParameter) { model ->
                            requestParameter.copyFromConversationModel(model)
                        }
                    }
            } else it
        }
        .let {
            // Complete a missing partner id from a partner that has a server id
            if (requestParameter.hasNoPartnerId) {
                // Whether this step runs depends on the request first passed in, but the partner
                // lookup and copy use the request produced by the step above.
                it.flatMap { request ->
                    partnerAgent.getSinglePartner(request)
                        .map { userOptional ->
                            userOptional.filter { it.hasServerId() }
                                .flatMapIfPresent(request) { (partnerId) ->
                                    request.copy(partnerId = partnerId)
                                }
                        }
                }
            } else it
        }
}
