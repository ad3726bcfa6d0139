/*
 * Fetches new conversations by handing back the inbox agent's Single unchanged.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.InboxAgent

import io.reactivex.Single

class GetNewConversationList(private val inboxAgent: InboxAgent) {

    fun execute(): Single<Boolean> = inboxAgent.getNewConversationList()

}
