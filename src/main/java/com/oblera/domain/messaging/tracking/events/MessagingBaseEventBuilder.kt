/*
 * Fluent contract for assembling a MessagingBaseEvent: each setter returns the builder so calls
 * can be chained, and build produces the event from whatever was set.
 */
package com.oblera.domain.messaging.tracking.events

interface MessagingBaseEventBuilder {

    fun build(): MessagingBaseEvent

    fun isNewConversation(isNewConversation: Boolean?): MessagingBaseEventBuilder

    fun itemType(itemType: String?): MessagingBaseEventBuilder

    fun itemId(itemId: String?): MessagingBaseEventBuilder

    fun partnerId(partnerId: String?): MessagingBaseEventBuilder

    fun conversationId(conversationId: String?): MessagingBaseEventBuilder

    fun subject(subject: String?): MessagingBaseEventBuilder

    fun extraTrackingData(extraTrackingData: String?): MessagingBaseEventBuilder

    /**
     * from takes a non-null Int, unlike the other setters.
     */
    fun from(from: Int): MessagingBaseEventBuilder
}
