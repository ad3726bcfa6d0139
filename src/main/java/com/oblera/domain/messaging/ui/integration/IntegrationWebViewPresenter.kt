/*
 * Drives a screen that shows an integration web page and tracks when it opens and closes. On first
 * initialization it fetches the pending conversation request once, stores it and records a
 * presented event, and separately builds the page URL and loads it. The ui gets extra headers when
 * an authorizer exists for the integration name. update re-attaches to the publisher so the stored
 * request can be replaced later. Both close paths record a closed event with whatever request
 * fields are known, then dismiss the ui.
 */
package com.oblera.domain.messaging.ui.integration

import unnamed.attachToConversationRequestPublisher
import android.os.Bundle
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.IntegrationViewClosedEvent
import com.oblera.domain.messaging.tracking.events.IntegrationViewPresentedEvent
import com.oblera.domain.messaging.ui.actions.GenerateIntegrationWebViewUrl
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.domain.messaging.utils.isNull
import io.reactivex.disposables.CompositeDisposable

data class IntegrationWebViewPresenter(
    private val generateIntegrationWebViewUrl: GenerateIntegrationWebViewUrl,
    private val integrationRequestAuthorizerProvider: IntegrationRequestAuthorizerProvider,
    private val trackerManager: TrackerManager,
    override val ui: Ui,
    private val integrationName: String? = null,
    private val integrationFlow: String? = null,
    private val integrationCallback: String? = null,
    val conversationRequestPublisher: ConversationRequestPublisher,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()
): Presenter<IntegrationWebViewPresenter.Ui> {

    /**
     * Shared by the tracking events and update; while it is null, the conversation, item and
     * partner fields in every event are null.
     */
    private var conversationRequest: ConversationRequest? = null

    interface Ui: Presenter.Ui {
        fun loadWebViewWithAdditionalHeaders(url: String, additionalHttpHeaders: Map<String, String>)
        fun loadWebView(url: String)
        fun dismiss()
    }

    private fun authorizeUrlToLoadWebView() {
        // Nothing loads unless both name and flow are set; the callback may be null and is passed
        // through as is.
        if (integrationName != null && integrationFlow != null) {
            val url = generateIntegrationWebViewUrl.execute(integrationFlow, integrationCallback)
            val requestAuthorizer = integrationRequestAuthorizerProvider.getRequestAuthorizer(integrationName)
            // With no authorizer for this name, the unmodified URL loads without extra headers.
            if (requestAuthorizer != null) {
                ui.loadWebViewWithAdditionalHeaders(requestAuthorizer.authorizeRequest(url), requestAuthorizer.additionalHttpHeaders())
            } else {
                ui.loadWebView(url)
            }
        }
    }

    /**
     * viewClosed is false from the close button and true from onViewClosed, so the event records
     * which path ended the screen.
     */
    private fun close(viewClosed: Boolean) {
        trackerManager.trackEvent(IntegrationViewClosedEvent(
            integrationName,
            integrationCallback,
            integrationFlow,
            viewClosed,
            conversationRequest?.conversationId,
            conversationRequest?.itemId,
            conversationRequest?.itemType,
            conversationRequest?.partnerId))
        ui.dismiss()
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // A non-null bundle means a restore, so the event and the page load are not repeated.
        if (savedInstanceState.isNull()) {
            executeUseCase(SingleExecutor.Parameters(conversationRequestPublisher.conversationRequestSingle()) {
                // An empty result keeps the previous value, but the presented event is still
                // tracked.
                it.getOrNull()?.let {
                    conversationRequest = it
                }
                trackerManager.trackEvent(IntegrationViewPresentedEvent(
                    integrationName,
                    integrationCallback,
                    integrationFlow,
                    conversationRequest?.conversationId,
                    conversationRequest?.itemId,
                    conversationRequest?.itemType,
                    conversationRequest?.partnerId
                ))
            })
            // Loading uses only constructor values, so it does not depend on the request result
            // above.
            authorizeUrlToLoadWebView()
        }
    }

    fun onCloseClicked() {
        close(false)
    }

    fun onViewClosed() {
        close(true)
    }

    override fun update() {
        // The current request is passed in, and any value delivered through the callback replaces
        // it.
        attachToConversationRequestPublisher(conversationRequestPublisher, conversationRequest) {
            conversationRequest = it
        }
    }
}
