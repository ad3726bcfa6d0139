package com.oblera.domain.messaging.ui.notification.action

import android.app.PendingIntent
import android.content.Context

import androidx.core.app.TaskStackBuilder

import com.oblera.domain.messaging.ui.notification.ContentIntentProvider
import com.oblera.domain.messaging.ui.notification.NotificationIntentInjector
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.utils.MessagingActivityClassProvider

class NotificationContentIntentProvider(
    private val activityClassProvider: MessagingActivityClassProvider,
    private val notificationIntentInjector: NotificationIntentInjector,
    private val context: Context
) : ContentIntentProvider {

    private fun createConversationActivityIntent(message: NotificationMessage) = notificationIntentInjector.execute(message)


    /**
     * The task stack puts the inbox under the conversation, so Back from a tapped notification
     * lands in the inbox rather than leaving the app.
     */
    override fun execute(message: NotificationMessage) =
        // Create an intent that will be fired when the user clicks the notification.
        TaskStackBuilder.create(context).run {
            // Inbox activity at the bottom of the back stack.
            addNextIntent(activityClassProvider.getInboxActivityIntent(context))
            // Add the intent which opens the conversation activity.
            addNextIntent(createConversationActivityIntent(message))
            // Request code 0 is shared, so with FLAG_UPDATE_CURRENT a matching stack reuses one
            // PendingIntent and takes the newest message's extras.
            getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
        }
}
