/*
 * Handles the broadcast sent when messaging notifications are dismissed. newIntent builds an
 * intent whose action is a fixed prefix plus an action id, and it carries the dismissed messages
 * as a parcelable list under a fixed key. onReceive accepts only actions with that prefix. For
 * each message it cancels that conversation's notification, tracks a dismissal event and reports
 * the dismissal to Knocker. The action prefix and extra key must stay identical on both sides, or
 * dismissals are silently ignored.
 */
package com.oblera.domain.messaging.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.oblera.domain.messaging.tracking.events.NotificationDismissedEvent
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.knocker.android.Knocker

import java.util.ArrayList

import timber.log.Timber

class NotificationDismissedBroadcastReceiver : BroadcastReceiver() {

    private fun extractNotificationMessageList(intent: Intent): ArrayList<NotificationMessage>? {
        return intent.getParcelableArrayListExtra("com.oblera.domain.messaging.getUi.utils.key_notification")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // startsWith rather than equality is needed because newIntent appends actionId, so an
        // intent built with actionId "42" arrives as the prefix followed by "42".
        if (action != null && action.isNotEmpty() && action.startsWith(
                "com.oblera.domain.messaging.getUi.utils.DismissAction"
            ) && context.isNotNull()
        ) {
            val notificationMessageList = extractNotificationMessageList(intent)
            // When newIntent was given an empty collection it put no extra, so the list is null
            // here and the broadcast does nothing.
            if (notificationMessageList.isNullOrEmpty().not()) {
                // The cancel action (first) and tracker manager (second) are fetched once and
                // reused for every message in the loop.
                MessagingUI.objectLocator.let { objectLocator ->
                    objectLocator.provideCancelNotification(context) to objectLocator.provideTrackerManager()

                }.run {
                    notificationMessageList?.forEach { notificationMessage ->

                        first.execute(notificationMessage.conversationId, context)
                        second.trackEvent(NotificationDismissedEvent(notificationMessage.conversationId))

                        // An IllegalStateException from Knocker is only logged. Cancelling and
                        // tracking for this message have already run, and the remaining messages
                        // are still processed.
                        try {
                            Knocker.getNotification(context, notificationMessage.notificationId)?.let {
                                Knocker.onMessageDismissed(context, it)
                            }
                        } catch (e: IllegalStateException) {
                            Timber.e(e, "Knocker must be initialized, call Knocker.init(context) in the Application class, or in the first Activity")
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun newIntent(
            context: Context,
            notifications: Collection<NotificationMessage>,
            actionId: String
        ): Intent {
            val intent = Intent(context, NotificationDismissedBroadcastReceiver::class.java)
            // The appended id gives each dismissal intent its own action, so Android does not
            // treat PendingIntents made for different notifications as the same one.
            intent.action = "com.oblera.domain.messaging.getUi.utils.DismissAction" + actionId
            if (notifications.isNotEmpty()) {
                intent.putParcelableArrayListExtra(
                    "com.oblera.domain.messaging.getUi.utils.key_notification",
                    ArrayList(notifications)
                )
            }
            return intent
        }
    }
}
