package com.oblera.domain.messaging.ui.actions

import android.app.NotificationManager
import android.content.Context
import com.oblera.domain.messaging.ui.notification.NotificationDataSource

/**
 * Removes a conversation's notifications: the shown one, its failed-send one, and what the data
 * source keeps for it.
 */
open class CancelNotification(
    private val notificationDataSource: NotificationDataSource,
    private val notificationIdProvider: NotificationIdProvider,
    private val notificationErrorIdProvider: NotificationErrorIdProvider
) {

    open fun execute(conversationId: String?, context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.cancel(notificationIdProvider.execute(conversationId))
        notificationManager?.cancel(notificationErrorIdProvider.execute(conversationId))
        notificationDataSource.remove(conversationId)
    }
}
