/*
 * Immutable event for a clicked integration link. Every field defaults to null, and the
 * MessagingBaseEvent accessors return the stored ids.
 */
package com.oblera.domain.messaging.tracking.events

data class IntegrationMessageClickedEvent(
    val integrationName: String? = null,
    val integrationLinkUrl: String? = null,
    val integrationLinkLabel: String? = null,
    val conversationId: String? = null,
    val partnerId: String? = null,
    val itemId: String? = null,
    val itemType: String? = null,
    val messageId: String? = null
) : MessagingBaseEvent {
    override fun conversationId(): String? = conversationId
    override fun partnerId(): String? = partnerId
    override fun messageId(): String? = messageId
    override fun itemId(): String? = itemId
    override fun itemType(): String? = itemType
    /**
     * These are constant codes: status 6 matches the two view events, and from 0 sets this one
     * apart.
     */
    override fun status(): Int = 6
    override fun from(): Int = 0
}
