/*
 * Holds the latest ConversationRequest in a BehaviorSubject, so late subscribers get the current
 * value at once; updateConversationRequest pushes each new value to all subscribers.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.emptyOptional
import com.oblera.domain.messaging.utils.optional

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class ConversationRequestPublisher {
    private val conversationRequestSubject: BehaviorSubject<ConversationRequest> = BehaviorSubject.create<ConversationRequest>()

    fun conversationRequest(): Observable<ConversationRequest> = conversationRequestSubject

    fun conversationRequestSingle(): Single<Optional<ConversationRequest>> {
        // If nothing was published yet, the Single waits for the first request; the empty default
        // applies only if the subject completes, which no code here does.
        return conversationRequestSubject.map { optional(it) }
                .first(emptyOptional())
    }

    fun updateConversationRequest(conversationRequest: ConversationRequest) = conversationRequestSubject.onNext(conversationRequest)
}
