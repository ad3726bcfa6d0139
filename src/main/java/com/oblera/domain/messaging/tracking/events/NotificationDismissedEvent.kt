/*
 * Tracking event for a dismissed notification; it carries only a conversation id, reports status 6
 * and from -1, and returns null for every other identifier.
 */
package com.oblera.domain.messaging.tracking.events

class NotificationDismissedEvent(val conversationId: String? = null) : MessagingBaseEvent {
    override fun from(): Int = -1

    override fun status(): Int = 6

    override fun itemType(): String? = null

    override fun itemId(): String? = null

    override fun partnerId(): String? = null

    override fun conversationId(): String? = this.conversationId

    override fun messageId(): String? = null
}
