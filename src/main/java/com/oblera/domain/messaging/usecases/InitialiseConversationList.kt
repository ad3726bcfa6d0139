/*
 * Initialises the conversation list by returning the inbox agent's Single unchanged.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.InboxAgent

import io.reactivex.Single

class InitialiseConversationList(private val inboxAgent: InboxAgent) {

    fun execute(): Single<Boolean> = inboxAgent.initialiseConversationList()

}
