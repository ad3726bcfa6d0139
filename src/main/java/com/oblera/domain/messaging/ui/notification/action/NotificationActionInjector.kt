package com.oblera.domain.messaging.ui.notification.action

import androidx.core.app.NotificationCompat

import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

/**
 * withReplyAction defaults to true, so callers that omit it ask for the reply action;
 * implementations may still add nothing.
 */
interface NotificationActionInjector {

    /**
     * @param builder [NotificationCompat.Builder] to add the action
     * @param message the notification's message
     * @param withReplyAction whether the reply action is to be added
     *
     * @return the updated builder
     */
    fun execute(
        builder: NotificationCompat.Builder,
        message: NotificationMessage?,
        withReplyAction: Boolean = true
    ): NotificationCompat.Builder
}
