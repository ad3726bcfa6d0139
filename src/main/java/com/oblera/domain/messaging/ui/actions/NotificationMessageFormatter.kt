/*
 * Turns a NotificationMessage into notification body text. execute picks the message text, a
 * pluralized attachment count or a default string, and executeWithUsername puts a sender prefix in
 * front of it. The default body and the own username are read once at construction, so a null
 * context or provider leaves each as an empty string.
 */
package com.oblera.domain.messaging.ui.actions

import android.content.Context
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.notification.UserNameProvider
import com.oblera.domain.messaging.ui.notification.model.DIRECTION_IN
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

/**
 * Converts the content of [NotificationMessage] to an user friendly body.
 */
open class NotificationMessageFormatter(
    private val context: Context?,
    usernameProvider: UserNameProvider?
) {
    private val defaultNotificationContent: String = context?.resources?.getString(R.string.mc_default_notification_body) ?: ""

    protected val username: String = usernameProvider?.provideUserName() ?: ""

    /**
     * The order of the branches matters: a message with text and 2 attachments shows only its
     * text, while one with no text and 2 attachments passes 2 to the plural resource as both the
     * quantity and the format argument.
     */
    fun execute(message: NotificationMessage?): String = when {
        message == null -> defaultNotificationContent
        !message.message.isNullOrEmpty() -> message.message
        message.numberOfAttachments > 0 && context != null -> {
            val numberOfAttachments = message.numberOfAttachments
            context.resources.getQuantityString(
                R.plurals.mc_inbox_number_of_attachments,
                numberOfAttachments,
                numberOfAttachments
            )
        }
        else -> defaultNotificationContent
    }

    fun executeWithUsername(message: NotificationMessage?): String {
        // The prefix and body are always joined by a space, so an empty prefix, such as for a null
        // message, gives a leading space before the default body.
        return "${extractUsernameForNotification(message)} ${execute(message)}"
    }

    open fun extractUsernameForNotification(message: NotificationMessage?): String {
        return when {
            message == null -> ""
            // DIRECTION_IN: the message was sent by the other user
            message.direction == DIRECTION_IN -> message.fromUserName?.let { "$it:" } ?: ""
            else -> "$username:"
        }
    }
}
