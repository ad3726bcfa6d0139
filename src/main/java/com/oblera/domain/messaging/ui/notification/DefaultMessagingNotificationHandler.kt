package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

open class DefaultMessagingNotificationHandler(private val notificationCreator: MessagingNotificationCreator,
                                               private val notificationDataSource: NotificationDataSource) : NotificationHandler {

    /**
     * * If [notification] doesn't contain conversationId it can't be grouped with other notifications
     * * As fallback we post it without conversationId
     *
     * @return False if notification is null, otherwise the result of showing the notification
     */
    override fun notify(notification: MessagingNotification?): Boolean {
        // The return inside run exits notify directly, so the elvis false applies only when
        // notification is null.
        return notification?.run {
            val notificationMessage = NotificationMessage(notification)
            // The result of add is ignored, so a notification that the data source rejects (for
            // example one without a conversationId) is still shown.
            notificationDataSource.add(conversationId, notification)

            return notificationCreator.createAndShowNotification(notificationMessage)
        } ?: false
    }
}
