/*
 * Sends a reply typed from a notification and, once the send succeeds, records that reply as a
 * notification entry of the same conversation.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.ui.notification.NotificationDataSource
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.usecases.SendMessage
import io.reactivex.Single
import java.io.File

class DirectReply(private val sendMessage: SendMessage,
                  private val notificationDataSource: NotificationDataSource) {

    fun execute(message: String,
                file: File?,
                conversationId: String,
                notificationMessage: NotificationMessage):
            Single<NotificationMessage> =
        sendMessage.execute(message, file, conversationId)
            .map { _ ->
                notificationMessage.copy(message, direction = 1).apply {
                    notificationDataSource.add(conversationId, this)
                }
            }
}
