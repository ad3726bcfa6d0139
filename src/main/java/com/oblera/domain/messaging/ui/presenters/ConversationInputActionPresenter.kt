/*
 * Builds the row of input actions shown under a conversation and keeps it in sync with the screen.
 * Each conversation request combines the integration providers, the partner, the stored
 * conversation and network status into one list of integration actions, then providers, then
 * message templates. Each new list is diffed against the previous one, starting from the list the
 * UI already shows. Only results with a diff reach the UI, together with a flag saying whether any
 * item holds a message template.
 */
package com.oblera.domain.messaging.ui.presenters

import android.os.Bundle

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.IntegrationAction
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.ui.actions.IntegrationPerAreaProvider
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.conversation.AdapterDiffCallback
import com.oblera.domain.messaging.ui.conversation.InputActionItem
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable
import com.oblera.domain.messaging.utils.containsIntegrationName

import androidx.recyclerview.widget.DiffUtil

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * isActiveMessageTemplate is fixed for the presenter's lifetime and decides whether templates can
 * ever be listed.
 */
data class ConversationInputActionPresenter(override val ui: Ui,
                                            override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
                                            override val compositeDisposable: CompositeDisposable = CompositeDisposable(),
                                            private val integrationPerAreaProvider: IntegrationPerAreaProvider,
                                            private val conversationRequestPublisher: ConversationRequestPublisher,
                                            private val loadConversationFromDatabase: LoadConversationFromDatabase,
                                            private val loadPartnerFromDatabase: LoadPartnerFromDatabase,
                                            private val networkAvailable: IsNetworkAvailable,
                                            private val isActiveMessageTemplate: Boolean) : Presenter<ConversationInputActionPresenter.Ui> {
    interface Ui : Presenter.Ui {
        /**
         * Read once, as the starting point for the first diff.
         */
        val actionItemListInView: List<InputActionItem>

        fun updateInputActionItems(updatedValues: UpdatedValues<InputActionItem>, hasMessageTemplate: Boolean)
    }

    /**
     * Saved state is not used; the list is rebuilt from the request stream.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        loadInputActionItems()
    }

    private fun loadInputActionItems() {
        // switchMap drops the combination for an older request as soon as a new request arrives,
        // so only the latest conversation feeds the list. combineLatest waits until all four
        // sources have emitted, then recomputes on any change.
        val observable = conversationRequestPublisher.conversationRequest()
                .switchMap { conversationRequest ->
                    Observable.combineLatest(
                            integrationPerAreaProvider.execute(conversationRequest, 0),
                            loadPartnerFromDatabase.executeObservable(conversationRequest),
                            loadConversationFromDatabase.executeObservable(conversationRequest),
                            networkAvailable.listenStatus()
                    ) { integrationProviders, optionalPartner, optionalConversation, networkStatus ->

                        val actions = optionalConversation.filter {
                            // Actions appear only while the network is up and the partner is
                            // unblocked; otherwise, or with no conversation, the list is empty.
                            networkStatus && optionalPartner.get().isUnblock()
                        }.flatMapIfPresent(ArrayList<IntegrationAction>()) {
                            // Actions from every integration context are flattened into one list.
                            it.integrationContextList.flatMap { it.integrationActionList }
                        }.map {
                            InputActionItem(integrationAction = it)
                        }

                        // A provider is hidden if the conversation already has an integration with
                        // its name; with no conversation the check yields false, so the provider
                        // stays.
                        val providers = integrationProviders.filter { provider ->
                            networkStatus && optionalPartner.get().isUnblock() && !optionalConversation.flatMapIfPresent(false) { it.integrationContextList.containsIntegrationName(provider.name) }
                        }.map {
                            InputActionItem(integrationProvider = it)
                        }

                        val templates = optionalConversation.flatMapIfPresent(ArrayList<MessageTemplate>()) {
                            it.messageTemplateList
                        }.iterableInputActionItem().filter {
                            // Templates ignore network status and need only an unblocked partner
                            // plus the active-template flag.
                            optionalPartner.get().isUnblock() && isActiveMessageTemplate
                        }
                        actions + providers + templates
                    }
                }
                .scan(UpdatedValues<InputActionItem>(ui.actionItemListInView, null)) { accumulator, next ->
                    val diffResult = DiffUtil.calculateDiff(AdapterDiffCallback(accumulator.items, next))

                    // The accumulator holds the last emitted list, so each diff runs from that
                    // list to the new one.
                    UpdatedValues(next, diffResult)
                }
                .filter {
                    // The seed carries null as its diff result.
                    it.hasDiffResult
                }
        // The flag is recomputed from the full new list, not from the diff.
        executeUseCase(observable) { inputActionItems ->
            ui.updateInputActionItems(inputActionItems, inputActionItems.items.any { it.hasMessageTemplate() })
        }
    }

    private fun List<MessageTemplate>.iterableInputActionItem(): List<InputActionItem> =
            map { InputActionItem(messageTemplate = it) }
}
