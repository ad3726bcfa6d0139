/*
 * Holds notification messages in memory, one insertion-ordered set per conversation id, so a
 * repeated message is kept once and a conversation can be read back, streamed or cleared as a
 * group. Writes and snapshot reads lock on this instance, and readers get copies rather than the
 * live sets.
 */
package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.Observable

import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

class MemCacheNotificationDataSource : NotificationDataSource {

    /**
     * Each value is a synchronized LinkedHashSet, so order follows insertion and an equal message
     * is not stored twice.
     */
    private val notificationsMap = ConcurrentHashMap<String, MutableSet<NotificationMessage>>()

    /**
     * Returns a fresh list. It is empty for a null, empty or unknown id; otherwise it is a copy
     * taken under the lock, so callers can iterate while other threads add.
     */
    private fun synchronizedGet(conversationId: String?): Collection<NotificationMessage> {
        if (!(!conversationId.isNullOrEmpty() && notificationsMap.containsKey(conversationId))) {
            return ArrayList()
        } else {
            synchronized(this) {
                return ArrayList(notificationsMap[conversationId] ?: emptySet<NotificationMessage>())
            }
        }
    }

    /**
     * Adds a new [notification] for the given [conversationId].
     * Returns false if the [conversationId] is null or blank or [notification] already exists.
     */
    override fun add(conversationId: String?, notification: NotificationMessage): Boolean {
        if (conversationId.isNullOrBlank()) {
            return false
        } else {
            var posted = false

            // Creating the set and adding to it under one lock stops two threads from each putting
            // in a new set for the same id and losing a message. Set.add returns false for a
            // duplicate.
            synchronized(this) {
                if (!notificationsMap.containsKey(conversationId)) {
                    notificationsMap[conversationId] = Collections.synchronizedSet(LinkedHashSet<NotificationMessage>())
                }
                posted = notificationsMap[conversationId]?.add(notification) ?: false
            }

            return posted
        }
    }

    override fun contains(conversationId: String?): Boolean {
        return conversationId?.isNotNull() ?: false &&
                notificationsMap.containsKey(conversationId)
    }

    override fun get(conversationId: String?): Collection<NotificationMessage>? {
        // A null or empty id gives null here, while an unknown id gives an empty list from
        // synchronizedGet.
        if (conversationId.isNotEmpty()) {
            return synchronizedGet(conversationId)
        } else {
            return null
        }
    }

    override fun getObservable(conversationId: String?): Observable<NotificationMessage> {
        if (conversationId.isNotEmpty() && notificationsMap.containsKey(conversationId)) {
            return Observable.fromIterable(synchronizedGet(conversationId))
        } else {
            return Observable.empty<NotificationMessage>()
        }
    }

    override fun remove(conversationId: String?) {
        if (conversationId?.let { contains(it) } ?: false) {
            notificationsMap.remove(conversationId)
        }
    }

    override fun add(conversationId: String?,
                     notification: MessagingNotification): Boolean {
        return add(conversationId, NotificationMessage(notification))
    }

}
