/*
 * Shows an incoming messaging notification only when the current session belongs to its recipient.
 * processNotification hands it to showPushNotification, which filters the session stream, runs it
 * through the schedulers transformer, and for each matching session asks the handler pool to build
 * the notification.
 */
package com.oblera.domain.messaging.ui.notification

import android.annotation.SuppressLint

import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.base.session.SessionProvider
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification

import timber.log.Timber

class NotificationCenter(
    private val notificationHandlerPool: NotificationHandlerPool,
    private val defaultNotificationHandler: NotificationHandler,
    private val sessionProvider: SessionProvider,
    private val transformer: SchedulersTransformer
) {

    @SuppressLint("CheckResult")
    private fun showPushNotification(messagingNotification: MessagingNotification) {
        // A session with a blank id never passes, so nothing is shown while no user is signed in
        // or when toUserId names someone else.
        val sessionObservable = sessionProvider.session
            .filter { it.id.isNotBlank() && it.id == messagingNotification.toUserId }

        transformer.execute(sessionObservable)
            .subscribe({
                // Fall back to the default handler when no handler in the pool builds it
                if (!notificationHandlerPool.buildNotification(messagingNotification)) {
                    defaultNotificationHandler.notify(messagingNotification)
                }
            }, { Timber.e(it) })
    }

    fun processNotification(notification: MessagingNotification) {
        showPushNotification(notification)
    }
}
