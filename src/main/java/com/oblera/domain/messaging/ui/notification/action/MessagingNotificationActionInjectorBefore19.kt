/*
 * A no-op action injector: it ignores the message and withReplyAction and returns the builder
 * unchanged, so no reply action is ever added.
 */
package com.oblera.domain.messaging.ui.notification.action

import androidx.core.app.NotificationCompat

import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

class MessagingNotificationActionInjectorBefore19 : NotificationActionInjector {

    override fun execute(
        builder: NotificationCompat.Builder,
        message: NotificationMessage?,
        withReplyAction: Boolean
    ): NotificationCompat.Builder {
        return builder
    }
}
