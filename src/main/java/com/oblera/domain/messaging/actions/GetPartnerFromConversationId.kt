/*
 * Delegates to PartnerAgent for the partner linked to a local conversation id, returned as a
 * Flowable of Optional values.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.PartnerAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.PartnerModel

import io.reactivex.Flowable

class GetPartnerFromConversationId(private val partnerAgent: PartnerAgent) {
    fun execute(conversationId: Long): Flowable<Optional<PartnerModel>> = partnerAgent.getPartnerFromConversationId(conversationId)
}
