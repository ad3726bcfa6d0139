package com.oblera.domain.messaging.ui.presenters

import android.content.Context
import android.os.Bundle
import com.oblera.domain.messaging.actions.MarkMessageAsRead
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.tracking.TrackerManager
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
 * Drives the reply-from-notification screen: shows the conversation's notified messages, takes the
 * new ones while it is open (so no notification is shown for them), marks the incoming ones as read
 * once and sends text replies.
 */
class DirectReplyPresenter(
    private val sendMessage: SendMessage,
    private val notificationDataSource: NotificationDataSource,
    private val registerToNotificationHandlerPool: RegisterToNotificationHandlerPool,
    private val markedAsRead: MutableSet<String>,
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
        ui.addNotification(notificationDataSource.get(conversationId)?.toList() ?: listOf(notificationMessage))
    }

    override fun update() {
        registerToNotificationHandlerPool.register(this)
        cancelNotification.execute(conversationId, context)
        markAsRead(notificationDataSource.get(conversationId) ?: listOf(notificationMessage))
    }

    override fun pause() {
        registerToNotificationHandlerPool.unregister(this)
    }

    /** Takes the notifications of this conversation only. */
    override fun notify(notification: MessagingNotification?): Boolean {
        if (notification?.conversationId == null || notification.conversationId != conversationId) {
            return false
        }
        val message = NotificationMessage(notification)
        notificationDataSource.add(conversationId, message)
        ui.addNotification(message)
        markAsRead(listOf(message))
        return true
    }

    fun sendMessage(text: String) {
        val id = conversationId ?: return ui.showErrorSendingMessage()
        executeUseCase(sendMessage.execute(text, null, id), {
            val reply = notificationMessage.copy(message = text, messageId = null, direction = 1)
            notificationDataSource.add(id, reply)
            ui.addNotification(reply)
        }, { ui.showErrorSendingMessage() })
    }

    private fun markAsRead(messages: Collection<NotificationMessage>) {
        messages.filter { it.isDirectionIn() && it.messageId != null && markedAsRead.add(it.messageId) }
            .forEach { message ->
                executeUseCase(markMessageAsRead.execute(conversationId, message.messageId), {
                    message.setMarkedAsRead()
                }, { markedAsRead.remove(message.messageId) })
            }
    }
}
