/*
 * Handles reply broadcasts from a notification. onReceive checks the action and the message, takes
 * the typed reply text out of the RemoteInput results, marks the conversation as read and sends
 * the reply. The send runs through singleExecutor. Its success callback shows an updated
 * notification through messagingNotificationCreator, and its error callback shows an error
 * notification. Each step is tracked with its own origin type: 5 before sending, 6 on success and
 * 7 on error. newIntent builds the matching Intent, putting the message under the same extra key
 * that onReceive reads.
 */
package com.oblera.domain.messaging.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.RemoteInput

import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.SendMessageEvent
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.actions.DirectReply
import com.oblera.domain.messaging.ui.actions.MarkNotificationAsRead
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.utils.isNotEmpty

import timber.log.Timber

class DirectReplyBroadcastReceiver : BroadcastReceiver() {

    /**
     * Resolved from MessagingUI.objectLocator only on first access, not when the receiver is
     * created.
     */
    private val markNotificationAsRead: MarkNotificationAsRead by lazy {
        MessagingUI.objectLocator.provideMarkNotificationAsRead()
    }
    private val directReply: DirectReply by lazy {
        MessagingUI.objectLocator.provideDirectReply()
    }
    /**
     * Assigned in onReceive before sendMessage runs. The send callbacks read these fields, so
     * reading them before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var messagingNotificationCreator: MessagingNotificationCreator
    private lateinit var messagingNotificationErrorCreator: MessagingNotificationErrorCreator
    private val singleExecutor: SingleExecutor = SingleExecutor.createIOMainThread()
    private val observableExecutor: ObservableExecutor = ObservableExecutor.createIOMainThread()
    private val trackerManager: TrackerManager by lazy {
        MessagingUI.objectLocator.provideTrackerManager()
    }

    private fun markNotificationsAsRead(notificationMessage: NotificationMessage) {
        val conversationId = notificationMessage.conversationId

        conversationId?.run {
            observableExecutor.execute(markNotificationAsRead.execute(this))
        }
    }

    private fun sendMessage(notificationMessage: NotificationMessage,
                            text: String) {

        trackSendingMessage(notificationMessage, 5)

        // The !! relies on onReceive having already checked conversationId with isNotEmpty before
        // calling this method.
        singleExecutor.execute(SingleExecutor.Parameters(directReply.execute(text,
                null,
                notificationMessage.conversationId!!,
                notificationMessage),
                sendMessageOnErrorConsumer(notificationMessage),
                sendMessageOnNext()))
    }

    private fun sendMessageOnErrorConsumer(notificationMessage: NotificationMessage): (Throwable) -> Unit {
        return { throwable: Throwable ->
            Timber.e(throwable, "sendMessageOnErrorConsumer: ")
            messagingNotificationErrorCreator.createNotificationError(notificationMessage)
            trackSendingMessage(notificationMessage, 7)
        }
    }

    private fun sendMessageOnNext(): (NotificationMessage) -> Unit {
        return { sentNotificationMessage: NotificationMessage ->
            Timber.d("sendMessageOnNext: %s", sentNotificationMessage)
            messagingNotificationCreator.createAndShowNotification(sentNotificationMessage)
            trackSendingMessage(sentNotificationMessage, 6)
        }
    }

    private fun trackSendingMessage(notificationMessage: NotificationMessage, messageOriginType: Int) {
        trackerManager.trackEvent(SendMessageEvent(notificationMessage.messageId, notificationMessage.message, false,
                null, null, null, null, null, notificationMessage.adSubject, null, null, 3, messageOriginType))
    }

    /**
     * Every check must pass before anything is sent: the action contains the reply prefix,
     * messageId and conversationId are non-empty, and the RemoteInput text is non-empty. Otherwise
     * the broadcast is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val notificationMessage = intent.getParcelableExtra<NotificationMessage>("com.oblera.domain.messaging.getUi.utils.key_notification")
        val actionName = intent.action
        var message: String? = null

        actionName?.let {
            if (actionName.contains("com.oblera.domain.messaging.getUi.utils.ReplyAction")) {
                notificationMessage?.let {
                    if (notificationMessage.messageId.isNotEmpty() && notificationMessage.conversationId.isNotEmpty()) {
                        message = RemoteInput.getResultsFromIntent(intent)?.getString("com.oblera.domain.messaging.getUi.utils.ReplyAction")
                        if (message.isNotEmpty()) {
                            // The creators are fetched with this broadcast's context before
                            // sending, because the callbacks in sendMessage use them.
                            messagingNotificationCreator = MessagingUI.objectLocator.provideNotificationCreator(context)
                            messagingNotificationErrorCreator = MessagingUI.objectLocator.provideMessagingNotificationErrorCreator(context)
                            markNotificationsAsRead(notificationMessage)
                            sendMessage(notificationMessage, message!!)
                        }
                    }

                }

            }
        }
    }

    companion object {

        fun newIntent(context: Context,
                      notification: NotificationMessage,
                      actionId: String): Intent {
            val intent = Intent(context, DirectReplyBroadcastReceiver::class.java).apply {
                // Appending actionId gives each notification its own action string, which
                // onReceive still matches with contains. Intents with different actions are not
                // equal under Intent.filterEquals, so their PendingIntents stay separate.
                action = "com.oblera.domain.messaging.getUi.utils.ReplyAction" + actionId
            }
            intent.putExtra("com.oblera.domain.messaging.getUi.utils.key_notification", notification)

            return intent
        }
    }
}
