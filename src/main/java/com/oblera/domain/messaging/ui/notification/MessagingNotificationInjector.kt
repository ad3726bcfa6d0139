/*
 * Builds the Intent that opens a conversation for a notification message. It starts from the
 * activity Intent the class provider gives and passes it to ConversationIntentInjector together
 * with the message's data.
 */
package com.oblera.domain.messaging.ui.notification

import android.content.Context
import android.content.Intent

import com.oblera.domain.messaging.ui.base.ConversationIntentInjector
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.utils.MessagingActivityClassProvider

/**
 * This class uses already filled intent (by the activity class provider) from MessagingActivityClassProvider and injects all needed data.
 */
open class MessagingNotificationInjector(private val conversationIntentInjector: ConversationIntentInjector,
                                         private val context: Context,
                                         private val activityClassProvider: MessagingActivityClassProvider)
    : NotificationIntentInjector {

    /**
     * conversationId is asserted non-null, so a message without one throws NullPointerException.
     * Only conversationId and fromUserName are passed on; the other arguments are null.
     */
    override fun execute(notificationMessage: NotificationMessage): Intent {
        return activityClassProvider.getConversationActivityIntent(context).run {
            conversationIntentInjector.execute(this,
                    notificationMessage.conversationId!!,
                    null,
                    notificationMessage.fromUserName,
                    null,
                    null)
        }

    }
}
