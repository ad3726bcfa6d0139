package com.oblera.domain.messaging.ui.notification.creator

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat

import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.ui.actions.NotificationIdProvider
import com.oblera.domain.messaging.ui.actions.NotificationMessageFormatter
import com.oblera.domain.messaging.ui.conversation.renderers.ColorProviderWrapper
import com.oblera.domain.messaging.ui.notification.ContentIntentProvider
import com.oblera.domain.messaging.ui.notification.MessagingNotificationCreator
import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider
import com.oblera.domain.messaging.ui.notification.NotificationDataSource
import com.oblera.domain.messaging.ui.notification.NotificationDismissedBroadcastReceiver
import com.oblera.domain.messaging.ui.notification.UserNameProvider
import com.oblera.domain.messaging.ui.notification.action.NotificationActionInjector
import com.oblera.domain.messaging.ui.notification.channel.NotificationChannelCreator
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

open class DefaultMessagingNotificationCreator(private val context: Context,
                                                private val resourceProvider: MessagingNotificationResourceProvider,
                                                private val notificationDataSource: NotificationDataSource,
                                                private val notificationIdProvider: NotificationIdProvider,
                                                private val notificationMessageFormatter: NotificationMessageFormatter,
                                                private val userNameProvider: UserNameProvider?,
                                                private val notificationChannelCreator: NotificationChannelCreator,
                                                private val notificationActionInjector: NotificationActionInjector,
                                                private val colorProviderWrapper: ColorProviderWrapper,
                                                private val timeProvider: TimeProvider,
                                                private val contentIntentProvider: ContentIntentProvider
) : MessagingNotificationCreator {

    private fun extraNotificationId(message: NotificationMessage): Int {
        return notificationIdProvider.execute(message.conversationId)
    }

    private fun extractUserName(): String {
        // An empty string is used when no provider is set.
        return userNameProvider?.provideUserName() ?: ""
    }

    /**
     * Posts under an id derived from conversationId, so the same conversation reuses one
     * notification slot. Returns false only when there is no NotificationManager.
     */
    override fun createAndShowNotification(notificationMessage: NotificationMessage): Boolean {
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null) {
            notificationManager.notify(
                extraNotificationId(notificationMessage),
                createNotification(notificationMessage).build()
            )
            return true
        }
        return false
    }

    /**
     * Every call uses the same request code with FLAG_UPDATE_CURRENT. If the intents match apart
     * from their extras, the newest message list replaces the extras of earlier dismiss intents. A
     * null collection is sent as an empty list.
     */
    protected open fun createDismissPendingIntent(messages:Collection<NotificationMessage>?) : PendingIntent
            = NotificationDismissedBroadcastReceiver.newIntent(context,
                messages ?: emptyList<NotificationMessage>(),timeProvider.time.toString()).let { intent ->
            PendingIntent.getBroadcast(context, DISMISS_PENDING_INTENT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

    override fun createNotification(notification: NotificationMessage): NotificationCompat.Builder {
        val notificationBuilder = NotificationCompat.Builder(context, resourceProvider.notNullNotificationChannelId)
        val notificationId = notification.conversationId
        // The title is the sender name when it is non-empty. Otherwise it is the failed-message or
        // default title string, and it is reused as the ticker.
        val contentTitle = if (notification.fromUserName?.isNotEmpty() == true)
            notification.fromUserName
        else
            context.getString(if (notification.isFailedMessage)
                    resourceProvider.notificationFailedMessage else
                resourceProvider.notificationDefaultTitle)

        // The action injector gets the bare builder first, and the other settings are chained onto
        // what it returns.
        notificationActionInjector
            .execute(notificationBuilder, notification, notification.hasReplyAction)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(timeProvider.time)
            .setContentTitle(contentTitle)
            .setTicker(contentTitle)
            .setOnlyAlertOnce(true)
            .setGroup(if(notificationId == null || notificationId.isEmpty()) DEFAULT_NOTIFICATION_GROUP else notificationId)
            .setPriority(resourceProvider.notificationPriority)
            .setGroupSummary(true)

        // The channel must exist before the built notification is posted on Android 8+. Building
        // ensures it, so createAndShowNotification gets it before notify().
        notificationChannelCreator.execute()

        // Colour and icon ids of 0 count as unset and are skipped.
        if(resourceProvider.notificationColor != 0)
            notificationBuilder.setColor(colorProviderWrapper.getColor(context, resourceProvider.notificationColor!!))

        if(resourceProvider.notificationLargeIcon != 0)
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, resourceProvider.notificationLargeIcon!!))

        if(resourceProvider.notificationSmallIcon != 0)
            notificationBuilder.setSmallIcon(resourceProvider.notificationSmallIcon!!)

        // With no stored messages for the conversation, there is no style and no delete intent. An
        // empty collection still gets a delete intent, but no style.
        notificationDataSource.get(notificationId)?.let {
            notificationBuilder.apply {
                createNotificationStyle(it)?.let { style -> setStyle(style) }
                setDeleteIntent(createDismissPendingIntent(it))
            }
        }

        notificationBuilder.setCategory("android.intent.category.APP_MESSAGING")

        notificationBuilder.setContentIntent(contentIntentProvider.execute(notification))

        return notificationBuilder
    }

    protected open fun createNotificationStyle(notifications: Collection<NotificationMessage>) : NotificationCompat.Style? =
            if (notifications.isEmpty()) null
            else NotificationCompat.MessagingStyle(extractUserName()).also { style ->
                // Every message is stamped with the current time, not its own time. The
                // conversation title ends up as the last message's adSubject.
                notifications.forEach { notification ->
                    style.addMessage(getMessageContent(notification), timeProvider.time,
                        notificationMessageFormatter.extractUsernameForNotification(notification))
                    style.conversationTitle = notification.adSubject
                }
            }

    protected open fun getMessageContent(
        notification: NotificationMessage
    ): String = notificationMessageFormatter.execute(notification)

    companion object {
        private const val DISMISS_PENDING_INTENT_ID = 5001
        private const val DEFAULT_NOTIFICATION_GROUP = "messaging_notification_group"
    }
}
