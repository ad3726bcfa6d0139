/*
 * Immutable event for a closed integration view that records whether it was cancelled and returns
 * its ids through the MessagingBaseEvent accessors.
 */
package com.oblera.domain.messaging.tracking.events

data class IntegrationViewClosedEvent(
    val integrationName: String?,
    val integrationCallback: String?,
    val integrationFlow: String?,
    val cancelled: Boolean,
    val conversationId: String? = null,
    val itemId: String? = null,
    val itemType: String? = null,
    val partnerId: String? = null
) : MessagingBaseEvent {

    override fun conversationId(): String? = conversationId
    override fun partnerId(): String? = partnerId
    override fun itemId(): String? = itemId
    override fun itemType(): String? = itemType
    /**
     * No message id is stored, so this always returns null.
     */
    override fun messageId(): String? = null
    override fun status(): Int = 6
    /**
     * The value 4 differs from the presented event's 2 and the clicked event's 0.
     */
    override fun from(): Int = 4
}
