/*
 * Posts an error notification for a conversation. createNotificationError fetches the
 * NotificationManager and builds a notification with the error string as its text. It uses the
 * same priority, colour and icon settings as the message notifications, plus the conversation's
 * content intent. It posts the result under an id from notificationErrorIdProvider, and does
 * nothing, reporting nothing, when the manager is unavailable.
 */
package com.oblera.domain.messaging.ui.notification.creator

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.ui.actions.NotificationErrorIdProvider
import com.oblera.domain.messaging.ui.conversation.renderers.ColorProviderWrapper
import com.oblera.domain.messaging.ui.notification.ContentIntentProvider
import com.oblera.domain.messaging.ui.notification.MessagingNotificationErrorCreator
import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

class DefaultMessagingNotificationErrorCreator(
    private val resourceProvider: MessagingNotificationResourceProvider,
    private val context: Context,
    private val notificationErrorIdProvider: NotificationErrorIdProvider,
    private val colorProviderWrapper: ColorProviderWrapper,
    private val timeProvider: TimeProvider,
    private val contentIntentProvider: ContentIntentProvider
) : MessagingNotificationErrorCreator {

    override fun createNotificationError(notification: NotificationMessage) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if(notificationManager != null) {
            val notificationBuilder = NotificationCompat.Builder(
                context,
                resourceProvider.notNullNotificationChannelId
            )

            // No title, style, group or actions are set, so the notification shows only the error
            // text. Auto-cancel removes it on tap, and its timestamp comes from timeProvider.
            notificationBuilder
                .setContentText(context.getString(resourceProvider.notificationErrorContent))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(timeProvider.getTime())
                .setPriority(resourceProvider.notificationPriority)

            // As in the message notification, a provider value of 0 means the colour or icon is
            // not configured and is skipped.
            if(resourceProvider.notificationColor != 0)
                notificationBuilder.setColor(colorProviderWrapper.getColor(context, resourceProvider.notificationColor!!))

            if(resourceProvider.notificationLargeIcon != 0)
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, resourceProvider.notificationLargeIcon!!))

            if(resourceProvider.notificationSmallIcon != 0)
                notificationBuilder.setSmallIcon(resourceProvider.notificationSmallIcon!!)

            notificationBuilder.setContentIntent(contentIntentProvider.execute(notification))

            // The id comes from the error id provider, not the message id provider. Posting again
            // with the same id replaces the earlier error notification.
            notificationManager.notify(notificationErrorIdProvider.execute(notification.conversationId), notificationBuilder.build())
        }
    }
}
