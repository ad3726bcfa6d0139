/*
 * Shows third-party integrations in the conversation reply bar. initialize subscribes to the
 * published conversation requests. Each request is turned by IntegrationPerAreaProvider into a
 * list of IntegrationProvider, which goes to the Ui for display. The work runs through the
 * presenter's executionContext and compositeDisposable. By default these are the context from
 * ExecutionContext.createIoMainThread() and a new CompositeDisposable.
 */
package com.oblera.domain.messaging.ui.presenters

import android.os.Bundle
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.actions.IntegrationPerAreaProvider
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import io.reactivex.disposables.CompositeDisposable

/**
 * As a data class, its equality and hashCode compare the ui, the context, the disposable and both
 * dependencies.
 */
data class ConversationReplyBarPresenter(override val ui: Ui,
                                         override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
                                         override val compositeDisposable: CompositeDisposable = CompositeDisposable(),
                                         private val integrationPerAreaProvider: IntegrationPerAreaProvider,
                                         private val conversationRequestPublisher: ConversationRequestPublisher) :Presenter<ConversationReplyBarPresenter.Ui> {

    /**
     * This only starts loading; savedState is not read, so nothing is restored from it.
     */
    override fun initialize(savedState: Bundle?) {
        loadReplyBarIntegrations()
    }

    /**
     * Each emitted conversation request starts a new lookup for area 1. switchMap drops earlier
     * lookups, so only the latest conversation updates the UI.
     */
    private fun loadReplyBarIntegrations() {
        executeUseCase(conversationRequestPublisher
                .conversationRequest()
                // 1 is the reply bar area
                .switchMap{ request -> integrationPerAreaProvider.execute(request, 1) },
                { integrationsProvider: List<IntegrationProvider> ->
                    ui.updateReplyBarIntegrations(integrationsProvider)
                }
        )
    }

    /**
     * Implemented by the view, which gets the whole list for the latest request on every update.
     */
    interface Ui : Presenter.Ui {
        fun updateReplyBarIntegrations(integrationsProvider: List<IntegrationProvider>)
    }

}
