/*
 * Gives the logged user's unread-message count by running the repository query with the session id
 * from AuthenticatedAgent, and forwards closeSession to the repository.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.repositories.repository.CounterRepository
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

/** The logged user's count of unread messages. */
@Mockable
class CounterAgent(
        private val counterRepository: CounterRepository,
        val messagingAgentConfiguration: MessagingAgentConfiguration,
        private val authenticatedAgent: AuthenticatedAgent
) : CloseSession {

    fun unreadCounter(): Observable<Long> =
            authenticatedAgent.executeWithSession { counterRepository.getUnreadCounter(it.id) }

    override fun closeSession() {
        counterRepository.closeSession()
    }
}
