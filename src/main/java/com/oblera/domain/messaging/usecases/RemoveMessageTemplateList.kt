/*
 * Removes a conversation's message template list through UpdateConversationDAO only when built
 * with isActiveMessageTemplate true. Otherwise execute returns emptySingleOptional and never calls
 * the DAO.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.emptySingleOptional

import io.reactivex.Single

class RemoveMessageTemplateList(
    private val updateConversationDAO: UpdateConversationDAO,
    private val isActiveMessageTemplate: Boolean
) {

    fun execute(conversationRequest: ConversationRequest): Single<Optional<Boolean>> {
        return when {
            // The flag is fixed at construction, so each instance always takes the same branch.
            isActiveMessageTemplate -> updateConversationDAO.removeMessageTemplateList(conversationRequest)
            else -> emptySingleOptional()
        }
    }
}
