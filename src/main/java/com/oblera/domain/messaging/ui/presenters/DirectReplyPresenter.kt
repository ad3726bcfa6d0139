package com.oblera.domain.messaging.ui.presenters

import android.content.Context
import android.os.Bundle
import com.oblera.domain.messaging.actions.MarkMessageAsRead
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.SendMessageEvent
import com.oblera.domain.messaging.ui.actions.CancelNotification
import com.oblera.domain.messaging.ui.actions.RegisterToNotificationHandlerPool
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.notification.NotificationDataSource
import com.oblera.domain.messaging.ui.notification.NotificationHandler
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.usecases.SendMessage
import io.reactivex.disposables.CompositeDisposable

/**
 * Drives the direct-reply screen of one conversation's notification: shows the messages the
 * notification holds, marks each incoming one read once (its id goes into [readMessageIds]), takes
 * the conversation's new pushes while the screen shows, and sends text replies.
 */
class DirectReplyPresenter(
    private val sendMessage: SendMessage,
    private val notificationDataSource: NotificationDataSource,
    private val registerToNotificationHandlerPool: RegisterToNotificationHandlerPool,
    private val readMessageIds: MutableSet<String>,
    private val cancelNotification: CancelNotification,
    private val context: Context,
    private val markMessageAsRead: MarkMessageAsRead,
    private val trackerManager: TrackerManager,
    override val executionContext: ExecutionContext,
    override val compositeDisposable: CompositeDisposable,
    override val ui: Ui,
    private val notificationMessage: NotificationMessage
) : Presenter<DirectReplyPresenter.Ui>, NotificationHandler {

    private val conversationId = notificationMessage.conversationId

    interface Ui : Presenter.Ui {
        fun showErrorSendingMessage()
        fun updateAdTitle(text: String?)
        fun addNotification(notificationMessageCollection: List<NotificationMessage>)
        fun addNotification(notificationMessage: NotificationMessage)
        fun hideAttachmentOptions()
    }

    override fun initialize(savedInstanceState: Bundle?) {
        ui.hideAttachmentOptions()
        ui.updateAdTitle(notificationMessage.adSubject)
        val messages = notificationDataSource.get(conversationId)?.toList().orEmpty().ifEmpty { listOf(notificationMessage) }
        ui.addNotification(messages)
        messages.forEach { markAsRead(it) }
        // The screen now shows the conversation: its notification goes.
        cancelNotification.execute(conversationId, context)
    }

    override fun update() = registerToNotificationHandlerPool.register(this)

    override fun pause() = registerToNotificationHandlerPool.unregister(this)

    /** Takes the pushes of this conversation only; the others go on to the next handlers. */
    override fun notify(notification: MessagingNotification): Boolean {
        if (conversationId == null || notification.conversationId != conversationId) {
            return false
        }
        NotificationMessage(notification).let {
            ui.addNotification(it)
            markAsRead(it)
        }
        return true
    }

    fun sendMessage(text: String) {
        trackSendingMessage(text, 5)
        executeUseCase(sendMessage.execute(text, null, conversationId.orEmpty()), {
            val sent = notificationMessage.copy(message = text, direction = 1)
            notificationDataSource.add(conversationId, sent)
            ui.addNotification(sent)
            trackSendingMessage(text, 6)
        }, {
            ui.showErrorSendingMessage()
            trackSendingMessage(text, 7)
        })
    }

    private fun markAsRead(message: NotificationMessage) {
        val messageId = message.messageId
        if (message.isDirectionIn() && messageId != null && readMessageIds.add(messageId)) {
            executeUseCase(markMessageAsRead.execute(conversationId, messageId), { }, { readMessageIds.remove(messageId) })
        }
    }

    private fun trackSendingMessage(text: String, messageOriginType: Int) {
        trackerManager.trackEvent(SendMessageEvent(null, text, false, null, null, null, null, conversationId,
            notificationMessage.adSubject, null, null, 3, messageOriginType))
    }
}
