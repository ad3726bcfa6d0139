/*
 * Immutable event for a presented integration view that keeps its codes as public properties,
 * which the MessagingBaseEvent accessors return.
 */
package com.oblera.domain.messaging.tracking.events

data class IntegrationViewPresentedEvent(
    val integrationName: String?,
    val integrationCallback: String?,
    val integrationFlow: String?,
    val conversationId: String? = null,
    val itemId: String? = null,
    val itemType: String? = null,
    val partnerId: String? = null
) : MessagingBaseEvent {
    /**
     * These are declared in the class body rather than the constructor, so the data class's
     * equals, hashCode and copy ignore them.
     */
    val status: Int = 6
    val from: Int = 2

    override fun conversationId(): String? = conversationId
    override fun partnerId(): String? = partnerId
    override fun itemId(): String? = itemId
    override fun itemType(): String? = itemType
    override fun messageId(): String? = null
    override fun status(): Int = status
    override fun from(): Int = from
}
