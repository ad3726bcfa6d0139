/*
 * Reads a conversation from the local database through ConversationAgent in three shapes for the
 * same request (a Flowable, an Observable built from that Flowable, and a one-shot Single), plus a
 * Flowable keyed by local conversation id.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

class LoadConversationFromDatabase(private val conversationAgent: ConversationAgent) {
    fun execute(request: ConversationRequest): Flowable<Optional<ConversationModel>> =
            conversationAgent.getConversationFromDatabase(request)

    /**
     * Converted from the Flowable, so it carries the same emissions.
     */
    fun executeObservable(request: ConversationRequest): Observable<Optional<ConversationModel>> =
            conversationAgent.getConversationFromDatabase(request).toObservable()

    fun executeSingle(request: ConversationRequest): Single<Optional<ConversationModel>> =
            conversationAgent.getConversationSingleFromDatabase(request)

    fun execute(conversationId: Long): Flowable<Optional<ConversationModel>> =
            conversationAgent.getConversationFromDatabase(conversationId)

}
