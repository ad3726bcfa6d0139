/*
 * Passes reads of one stored conversation straight to ConversationRepository, looked up either by
 * request or by numeric id. The Flowable forms are streams, and the Single form yields one value.
 * Results come wrapped in Optional, so a missing conversation needs no null.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.repository.ConversationRepository
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Flowable
import io.reactivex.Single

@Mockable
class ConversationAgent(private val conversationRepository: ConversationRepository) {

    fun getConversationFromDatabase(request: ConversationRequest): Flowable<Optional<ConversationModel>> =
            conversationRepository.getConversationFromDatabase(request)

    fun getConversationFromDatabase(conversationId: Long): Flowable<Optional<ConversationModel>> =
            conversationRepository.getConversationFromDatabase(conversationId)

    fun getConversationSingleFromDatabase(request: ConversationRequest): Single<Optional<ConversationModel>> =
            conversationRepository.getConversationSingleFromDatabase(request)
}
