package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.content.Intent
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

/**
 * Each method builds the Intent that opens one messaging screen. Implementations choose the target
 * activity.
 */
interface MessagingActivityClassProvider {
    fun getDirectReplyActivityIntent(context: Context, message: NotificationMessage, actionId: String): Intent
    fun getConversationActivityIntent(context: Context): Intent
    fun getInboxActivityIntent(context: Context): Intent
}
