/*
 * Loads the message template list for the current authenticated session and reports only whether
 * the call succeeded.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.repositories.repository.MessageTemplateRepository
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Single

@Mockable
class MessageTemplateAgent(
    private val messageTemplateRepository: MessageTemplateRepository,
    private val authenticatedAgent: AuthenticatedAgent
) : CloseSession {

    /**
     * The repository call runs inside executeSingleWithSession with the session's id, and its
     * result is discarded by mapping to true, so an error from the session or repository reaches
     * the caller as a Single error.
     */
    fun getMessageTemplateList(messageTemplateRequest: MessageTemplateRequest): Single<Boolean> =
        authenticatedAgent.executeSingleWithSession { session ->
            messageTemplateRepository.getMessageTemplateList(session.id, messageTemplateRequest)
        }.map { true }
}
