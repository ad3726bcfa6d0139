/*
 * Deletes all stored conversations through the single-result database handler, then reports
 * completion as an optional true.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler

import io.reactivex.Single

class DeleteAllConversationsDAO(private val singleDatabaseHandler: SingleDatabaseHandler) {

    fun execute(): Single<Optional<Boolean>> {
        // Defer postpones the handler call until subscription and repeats it for each subscriber.
        return Single.defer {
            singleDatabaseHandler.executeConversation { it.deleteAllConversations() }
                    .map { Optional.of(true) }
        }
    }
}
