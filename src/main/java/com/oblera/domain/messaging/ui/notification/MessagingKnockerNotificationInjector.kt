/*
 * Builds the same conversation Intent as MessagingNotificationInjector and adds the message's
 * notificationId under the extra key knocker_notification_read_id.
 */
package com.oblera.domain.messaging.ui.notification

import android.content.Context
import android.content.Intent

import com.oblera.domain.messaging.ui.base.ConversationIntentInjector
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.utils.MessagingActivityClassProvider

class MessagingKnockerNotificationInjector(conversationIntentInjector: ConversationIntentInjector,
                                           context: Context,
                                           activityClassProvider: MessagingActivityClassProvider)
    : MessagingNotificationInjector(conversationIntentInjector, context, activityClassProvider) {

    override fun execute(notificationMessage: NotificationMessage): Intent {
        val intent = super.execute(notificationMessage)

        // Put after super.execute, so the extra goes onto the Intent that the parent returned with
        // the conversation data.
        intent.putExtra("knocker_notification_read_id", notificationMessage.notificationId)

        return intent
    }
}
