/*
 * Loads the stored conversation list once, keeps the conversations whose initializedStatus equals
 * 2, turns each into a conversation request and deletes it through the DAO as that request is
 * emitted. The whole stream is handed to the injected executor, and the Disposable it returns is
 * what callers get.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.actions.LoadConversationListFromDatabase
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.conversation.DeleteConversationDAO
import com.oblera.domain.messaging.database.model.ConversationModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate

class DeleteEmptyConversationsFromDatabase(
        private val observableExecutor: ObservableExecutor,
        private val loadConversationListFromDatabase: LoadConversationListFromDatabase,
        private val deleteConversationDAO: DeleteConversationDAO,
        private val conversationRequestFromConversationModel: ConversationRequestFromConversationModel
) {

    /**
     * Delete all conversations with no messages.
     */
    fun execute(): Disposable {
        // An absent Optional is dropped by the filter, and an empty list emits nothing, so in both
        // cases the stream completes without deleting anything.
        return observableExecutor.execute(
                ObservableExecutor.paramBuilder(
                        loadConversationListFromDatabase.executeSingle()
                                .filter(Predicate<Optional<List<ConversationModel>>> { it.isPresent })
                                .map { it.orNull ?: emptyList() }
                                .flatMapObservable { conversationList ->
                                    Observable.fromIterable(
                                            conversationList
                                                    .filter { it.initializedStatus == 2 }
                                    )
                                            .flatMap {
                                                // flatMap merges the request stream of each matching
                                                // conversation, so deletions may interleave instead
                                                // of following list order.
                                                conversationRequestFromConversationModel.execute(it)
                                                        .doOnNext {
                                                            // Deletion is a side effect of each emitted request,
                                                            // so every request the converter emits is deleted,
                                                            // and an exception thrown here ends the stream with
                                                            // an error.
                                                            deleteConversationDAO.execute(it)
                                                        }
                                            }
                                }
                )
        )
    }
}
