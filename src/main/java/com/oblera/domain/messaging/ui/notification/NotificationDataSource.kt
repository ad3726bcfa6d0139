package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import io.reactivex.Observable

/**
 * Keeps the notifications shown for each conversation.
 */
interface NotificationDataSource {

    fun add(conversationId: String?, notification: NotificationMessage): Boolean

    fun add(conversationId: String?, notification: MessagingNotification): Boolean

    fun contains(conversationId: String?): Boolean

    fun get(conversationId: String?): Collection<NotificationMessage>?

    fun getObservable(conversationId: String?): Observable<NotificationMessage>

    fun remove(conversationId: String?)
}
