/*
 * Passes cache checks to the inbox agent, either for all conversations or for one conversation id,
 * returning its Boolean Single.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.InboxAgent

import io.reactivex.Single

class CheckCacheConversations(private val inboxAgent: InboxAgent) {

    fun execute(): Single<Boolean> {
        return inboxAgent.checkCacheConversations()
    }

    fun execute(conversationId: String): Single<Boolean> {
        return inboxAgent.checkCacheConversation(conversationId)
    }
}
