/*
 * Loads the stored conversation list and, for each conversation not yet initialized, builds a
 * request, fetches its messages, marks and saves the conversation, then fetches its message
 * templates. Per-conversation chains run through flatMap, so they may interleave. The result is
 * the last value emitted by the template step, or false when nothing was emitted.
 */
package com.oblera.domain.messaging.ui.workers

import com.oblera.domain.messaging.actions.LoadConversationListFromDatabase
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.usecases.ConversationRequestFromConversationModel
import com.oblera.domain.messaging.usecases.GetMessageTemplateList
import com.oblera.domain.messaging.usecases.GetMessages
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable
import io.reactivex.Single

import timber.log.Timber

/**
 * Each constructor default comes from the MessagingUI object locator, so tests can pass their own
 * collaborators.
 */
@Mockable
class InitializeConversationListMessages(
    private val loadConversationListFromDatabase: LoadConversationListFromDatabase = MessagingUI.objectLocator.provideLoadConversationsListFromDatabase(),
    private val updateConversationDAO: UpdateConversationDAO = MessagingUI.objectLocator.provideUpdateConversationDAO(),
    private val getMessages: GetMessages = MessagingUI.objectLocator.provideGetMessages(),
    private val conversationRequestFromConversationModel: ConversationRequestFromConversationModel = MessagingUI.objectLocator.provideConversationRequestFromConversationModel(),
    private val getMessageTemplateList: GetMessageTemplateList = MessagingUI.objectLocator.provideGetMessageTemplateList()
) {
    fun execute() : Single<Boolean> {
        return loadConversationListFromDatabase.executeSingle()
            .filter {
                // An absent list leaves the chain empty, so execute ends with false.
                it.isPresent
            }.map {
                // A present but null list becomes empty, which also ends with false.
                it.getOrNull() ?: emptyList()
            }.flatMapObservable { conversations ->
                // an initialized status of 1 marks a conversation whose messages were already loaded
                Observable.fromIterable(conversations.filter { it.initializedStatus != 1 })
                    .flatMap { conversation ->
                        conversationRequestFromConversationModel.execute(conversation).flatMap { request ->
                            getMessages.execute(request).flatMap {
                                // The flag is set only after messages load, so a conversation
                                // whose fetch fails stays uninitialized and is picked up on a
                                // later run.
                                conversation.initializedStatus = 1
                                updateConversationDAO.executeSingle(conversation)
                            }.flatMap {
                                // This runs only after the save step emits, so templates are
                                // fetched once per conversation that was initialized in this pass.
                                getMessageTemplateList.execute(request, null)
                            }.toObservable()
                        }
                    }
            }.doOnError {
                // Logging does not swallow the error. Any single failure ends the whole stream and
                // reaches the subscriber.
                Timber.e(it)
            }.lastElement()
            .toSingle(false)
    }
}
