/*
 * Adds an inline reply action to notification builders. execute adds the action only when
 * withReplyAction is true. createReplyAction builds a remote input under a fixed result key, with
 * an optional hint label, picks an icon by API level and attaches the PendingIntent from
 * createReplyActionPendingIntent. That PendingIntent targets a broadcast receiver on Android N and
 * later, and a direct reply activity before that.
 */
package com.oblera.domain.messaging.ui.notification.action

import android.app.PendingIntent
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.notification.DirectReplyBroadcastReceiver
import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.utils.MessagingActivityClassProvider
import com.oblera.domain.messaging.utils.isNotEmpty

class MessagingNotificationActionInjector(
    private val context: Context,
    private val activityClassProvider: MessagingActivityClassProvider,
    private val resourceProvider: MessagingNotificationResourceProvider,
    private val timeProvider: TimeProvider
) : NotificationActionInjector {

    fun createReplyAction(message: NotificationMessage?): NotificationCompat.Action {
        val senderName = message?.fromUserName
        // A hint resource id of 0 means no hint and an empty title. Otherwise the sender name
        // fills the format string, or an empty string when isNotEmpty rejects the name.
        val hint = if (resourceProvider.getNotificationInlineReplyHint() == 0) {
            ""
        } else {
            context.resources.getString(
                resourceProvider.getNotificationInlineReplyHint(),
                if (senderName.isNotEmpty()) senderName else ""
            )
        }

        // Remote input for the direct reply action.
        val remoteInput = RemoteInput.Builder("com.oblera.domain.messaging.getUi.utils.ReplyAction")
            .apply { if (hint.isNotEmpty()) setLabel(hint) }
            .build()

        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            R.drawable.ic_send_message_24dp
        else R.drawable.ic_send_message_24dp_before_api_21

        // With a null message the pending intent is null, so the action carries no intent to fire.
        val replyActionBuilder = NotificationCompat.Action.Builder(
            icon,
            hint,
            createReplyActionPendingIntent(message)
        )
        replyActionBuilder.addRemoteInput(remoteInput)
        replyActionBuilder.setAllowGeneratedReplies(true)
        return replyActionBuilder.build()
    }

    /**
     * Creates an inline reply action PendingIntent
     *
     * @param message The message for the incoming notification
     * @return Reply action PendingIntent, or null if [message] is null
     */
    fun createReplyActionPendingIntent(message: NotificationMessage?): PendingIntent? =
        if (message == null) {
            null
        } else {
            // Both branches use request code 5000 with FLAG_UPDATE_CURRENT, so an intent that
            // matches an existing PendingIntent replaces its extras instead of creating a second
            // one. On N and later FLAG_MUTABLE lets the system fill in the typed reply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DirectReplyBroadcastReceiver.newIntent(
                    context,
                    message,
                    timeProvider.getTime().toString()
                ).let { PendingIntent.getBroadcast(context, 5000, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE) }
            } else {
                // Below N, tapping reply opens an activity that collects the text, instead of
                // sending a broadcast.
                with(
                    activityClassProvider.getDirectReplyActivityIntent(
                        context,
                        message,
                        timeProvider.getTime().toString()
                    )
                ) {
                    PendingIntent.getActivity(context, 5000, this, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }
        }

    override fun execute(
        builder: NotificationCompat.Builder,
        message: NotificationMessage?,
        withReplyAction: Boolean
    ): NotificationCompat.Builder {
        // When withReplyAction is false the builder is returned untouched.
        withReplyAction.takeIf { it }?.let { builder.addAction(createReplyAction(message)) }
        return builder
    }
}
