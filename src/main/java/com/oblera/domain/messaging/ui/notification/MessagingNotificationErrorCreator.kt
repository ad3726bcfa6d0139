package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

interface MessagingNotificationErrorCreator {

    fun createNotificationError(notification: NotificationMessage)
}
