/*
 * Handles taps on a message template item and records that a template was shown. Clicks are
 * throttled: a click is forwarded only when the configured wait has passed since the last
 * forwarded click. Showing a template reads the current conversation request and, when one is
 * available, tracks a ShowMessageTemplateEvent that combines template and conversation fields.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.ShowMessageTemplateEvent
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.messagetemplate.MessageTemplateAction

import io.reactivex.disposables.CompositeDisposable

class MessageTemplateItemPresenter(
    override val ui: Ui,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable(),
    private val messageTemplateAction: MessageTemplateAction,
    private val timeToWaitBeforeEnableClickingInMilliseconds: Long,
    private val currentTime: TimeProvider,
    private val conversationRequestPublisher: ConversationRequestPublisher,
    private val trackerManager: TrackerManager
) : Presenter<MessageTemplateItemPresenter.Ui> {

    /**
     * Time of the last forwarded click. Starting at 0 lets the first click through whenever the
     * clock reads at least the wait.
     */
    private var lastClickTime = 0L

    interface Ui : Presenter.Ui

    fun onMessageTemplateClicked(messageTemplate: MessageTemplate) {
        val timeDifference = currentTime.getTime() - lastClickTime
        // With a wait of 500 and a previous click at 1000, a click at 1300 gives a difference of
        // 300 and is dropped, while a click at 1500 passes. Dropped clicks do not move
        // lastClickTime.
        if (timeDifference >= timeToWaitBeforeEnableClickingInMilliseconds) {
            messageTemplateAction.onMessageTemplateClick(messageTemplate)

            // The clock is read again after the action, so time spent in onMessageTemplateClick
            // counts toward the next wait.
            lastClickTime = currentTime.getTime()
        }
    }

    fun trackShowTemplate(messageTemplate: MessageTemplate) {
        val singleExecutorParams = SingleExecutor.Parameters(
            conversationRequestPublisher.conversationRequestSingle()) {
                // When getOrNull yields null, no event is tracked.
                it.getOrNull()?.let { conversationRequest ->
                    trackerManager.trackEvent(
                        ShowMessageTemplateEvent(
                            analyzedMessageId = messageTemplate.analyzedMessageId,
                            itemType = conversationRequest.itemType,
                            itemId = conversationRequest.itemId,
                            partnerId = conversationRequest.partnerId,
                            conversationId = conversationRequest.conversationId,
                            templateId = messageTemplate.id,
                            templateText = messageTemplate.text,
                            templatePosition = messageTemplate.position))
                }
            }

        // Tracking happens inside the callback above; this call only starts the Single through
        // executeUseCase.
        executeUseCase(singleExecutorParams)
    }
}
