/*
 * Handles taps on an integration action. A tap passes only if enough time has gone by since the
 * last accepted one. It then loads the integration provider list and finds the provider matching
 * the action's name. It opens the integration screen with a callback URL built from that name, and
 * tracks a click event. The only state is the time of the last accepted click, kept between calls
 * so that quick repeat taps are dropped.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.model.IntegrationAction
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.IntegrationClickedEvent
import com.oblera.domain.messaging.ui.actions.prefixIntegrationCallbackUrl
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.usecases.IntegrationProviderList
import com.oblera.domain.messaging.utils.filterByName

import io.reactivex.disposables.CompositeDisposable

class IntegrationActionItemPresenter(override val ui: Ui,
                                     override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
                                     override val compositeDisposable: CompositeDisposable = CompositeDisposable(),
                                     private val integrationProviderList: IntegrationProviderList,
                                     private val trackerManager: TrackerManager,
                                     private val integrationClickUi: IntegrationClickUi,
                                     private val timeToWaitBeforeEnableClickingInMilliseconds: Long,
                                     private val currentTime: TimeProvider): Presenter<IntegrationActionItemPresenter.Ui> {

    /**
     * Starts at 0, so the first tap passes whenever the current time is at least the wait.
     * Example: with a wait of 500, a tap at 1300 after one accepted at 1000 gives 300 < 500 and is
     * ignored, while a tap at 1500 passes.
     */
    private var lastClickTime: Long = 0

    interface Ui : Presenter.Ui

    fun onIntegrationActionClicked(integrationAction: IntegrationAction) {
        // Clicks arriving before the wait time since the last accepted click are ignored
        if (currentTime.getTime() - lastClickTime >= timeToWaitBeforeEnableClickingInMilliseconds) {
            executeUseCase(integrationProviderList.executeMaybe()) {
                val integrationProvider = it.filterByName(integrationAction.integrationName())
                // With no provider of that name, nothing opens and no event is tracked, yet the
                // tap still counts for throttling below.
                if (integrationProvider != null) {
                    val integrationCallbackUrl = integrationAction.integrationName().prefixIntegrationCallbackUrl()
                    integrationClickUi.showIntegrationFragment(integrationProvider,integrationAction.integrationName(), integrationAction.hRef(), integrationCallbackUrl)
                    val event = IntegrationClickedEvent(integrationName = integrationAction.integrationName(),
                            integrationLabel = integrationProvider.displayName,
                            integrationHRef = integrationAction.hRef(),
                            customIcon = integrationProvider.customClientIcon,
                            iconUrl = integrationProvider.iconUrl,
                            isHtml = integrationProvider.isHtml)
                    trackerManager.trackEvent(event)
                }
            }
            // Recorded when the tap is accepted, not when the lookup ends, so the wait counts from
            // the accepted tap itself.
            lastClickTime = currentTime.getTime()
        }
    }
}
