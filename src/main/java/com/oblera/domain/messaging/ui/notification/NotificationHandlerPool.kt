package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification

/**
 * Handlers registered by the screens on show; the last registered gets a notification first.
 */
class NotificationHandlerPool {

    private val notificationHandlers = mutableListOf<NotificationHandler>()

    /**
     * @return true when a registered handler took the notification.
     */
    fun buildNotification(notification: MessagingNotification): Boolean =
        notificationHandlers.asReversed().any { it.notify(notification) }

    fun register(notificationHandler: NotificationHandler) {
        notificationHandlers.add(notificationHandler)
    }

    fun unregister(notificationHandler: NotificationHandler) {
        notificationHandlers.remove(notificationHandler)
    }

    fun contains(notificationHandler: NotificationHandler) = notificationHandlers.contains(notificationHandler)

    fun clear() = notificationHandlers.clear()
}
