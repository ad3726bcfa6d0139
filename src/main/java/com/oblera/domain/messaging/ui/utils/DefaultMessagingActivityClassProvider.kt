/*
 * Default MessagingActivityClassProvider that builds each Intent by passing the call to the
 * newIntent factory of the matching activity, so callers pick screens through the interface. The
 * class is open, so a subclass can override single intents.
 */
package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.content.Intent
import com.oblera.domain.messaging.ui.conversation.ConversationActivity
import com.oblera.domain.messaging.ui.inbox.InboxActivity
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.notification.ui.DirectReplyActivity

open class DefaultMessagingActivityClassProvider : MessagingActivityClassProvider {

    companion object {
        /**
         * Factory for the default provider; each call returns a new object.
         */
        fun create(): DefaultMessagingActivityClassProvider {
            return DefaultMessagingActivityClassProvider()
        }
    }

    override fun getDirectReplyActivityIntent(context: Context, message: NotificationMessage, actionId: String): Intent {
        // The message and actionId are passed on unchanged.
        return DirectReplyActivity.newIntent(context, message, actionId);
    }

    override fun getConversationActivityIntent(context: Context): Intent {
        return ConversationActivity.newIntent(context)
    }

    override fun getInboxActivityIntent(context: Context): Intent {
        return InboxActivity.newIntent(context)
    }
}
