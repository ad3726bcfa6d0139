/*
 * Watches the notifications of one conversation and asks MarkMessageAsRead to mark each qualifying
 * one. It emits only the notifications whose call returned a value, after flagging them as read.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.actions.MarkMessageAsRead
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.ui.notification.NotificationDataSource
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.Observable

import java.util.Collections

class MarkNotificationAsRead(
    private val notificationDataSource: NotificationDataSource,
    private val markMessageAsRead: MarkMessageAsRead
) {
    /**
     * The flatMap combiner pairs each notification with whether the returned Optional held a
     * value, using a one-entry map as the pair. The final true delays an error from any call until
     * the other calls finish.
     */
    fun execute(conversationId: String): Observable<NotificationMessage> =
        notificationDataSource.getObservable(conversationId)
            .filter { it.isDirectionIn() && it.isNotMarkedAsRead() && isNotEmpty(it.messageId) }
            .flatMap({ data ->
                markMessageAsRead.execute(data.conversationId, data.messageId).toObservable()
            },
            { data: NotificationMessage, result: Optional<Boolean> ->
                Collections.singletonMap(data, isNotNull(result.getOrNull()))
            }
            , true)
            .filter { it.entries.iterator().next().value } //Solo los marcados como leídos
            .map {
                // Each map holds exactly one entry, so its first key is the original notification.
                val message = it.entries.iterator().next().key
                message.setMarkedAsRead()
                message
            }
}
