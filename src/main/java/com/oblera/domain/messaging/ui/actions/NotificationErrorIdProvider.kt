/*
 * Builds the id for a conversation's error notification by appending a resource suffix to the
 * conversation id; a null id contributes the text null.
 */
package com.oblera.domain.messaging.ui.actions

import android.content.Context

import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider

open class NotificationErrorIdProvider(
    private val resourceProvider: MessagingNotificationResourceProvider,
    private val context: Context,
    private val notificationIdProvider: NotificationIdProvider
) {
    open fun execute(conversationId: String?): Int {
        return notificationIdProvider
            .execute(conversationId + context.getString(resourceProvider.notificationIdErrorSuffix))
    }
}
