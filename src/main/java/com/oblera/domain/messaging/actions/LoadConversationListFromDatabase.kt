/*
 * Exposes the conversation list from InboxAgent either as a Flowable stream or as a one-shot
 * Single, both wrapped in Optional.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.InboxAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel

import io.reactivex.Flowable
import io.reactivex.Single

class LoadConversationListFromDatabase(private val inboxAgent: InboxAgent) {

    fun execute(): Flowable<Optional<List<ConversationModel>>> {
        return inboxAgent.getConversationListFromDatabase()
    }

    fun executeSingle(): Single<Optional<List<ConversationModel>>> = inboxAgent.getConversationListFromDatabaseSingle()
}
