/*
 * Declares a single operation that builds a PendingIntent for a given notification message,
 * leaving its target to implementations.
 */
package com.oblera.domain.messaging.ui.notification

import android.app.PendingIntent

import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

interface ContentIntentProvider {

    fun execute(notificationMessage: NotificationMessage): PendingIntent
}
