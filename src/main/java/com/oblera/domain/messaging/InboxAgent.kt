/*
 * Exposes conversation-list operations from InboxRepository. Operations that take a user id run
 * through authenticatedAgent.executeSingleWithSession, which passes the session's id to the
 * repository. The database reads and hasConversationsList call the repository directly, without a
 * session.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.repository.InboxRepository

import io.reactivex.Flowable
import io.reactivex.Single

class InboxAgent(
        private val repository: InboxRepository,
        private val authenticatedAgent: AuthenticatedAgent
) {
    fun getNewConversationList(): Single<Boolean> {
        return authenticatedAgent.executeSingleWithSession { repository.getNewConversationList(it.id) }
    }

    fun checkCacheConversation(conversationId: String): Single<Boolean> {
        return authenticatedAgent.executeSingleWithSession { repository.checkCacheConversation(it.id, conversationId) }
    }

    fun checkCacheConversations(): Single<Boolean> {
        return authenticatedAgent.executeSingleWithSession { repository.checkCacheConversations(it.id) }
    }

    fun getMoreConversationList(): Single<Boolean> {
        return authenticatedAgent.executeSingleWithSession { repository.getMoreConversationList(it.id) }
    }

    /**
     * Returned as it is, so subscribers get every emission the repository makes, unlike the Single
     * variant below.
     */
    fun getConversationListFromDatabase(): Flowable<Optional<List<ConversationModel>>> {
        return repository.getConversationListFromDatabase()
    }

    fun getConversationListFromDatabaseSingle(): Single<Optional<List<ConversationModel>>> {
        // Takes only the first emission. If the Flowable completes without emitting, the result is
        // Optional.empty().
        return repository.getConversationListFromDatabase().first(Optional.empty())
    }

    fun hasConversationsList(): Single<Optional<Boolean>> {
        return repository.hasConversationsList()
    }

    fun initialiseConversationList(): Single<Boolean> {
        return authenticatedAgent.executeSingleWithSession { repository.initialiseConversationList(it.id) }
    }
}
