package com.oblera.domain.messaging.tracking.events

/**
 * What every messaging tracking event tells; -1 stands for an unknown from or status.
 */
interface MessagingBaseEvent {
    fun from(): Int
    fun status(): Int
    fun itemType(): String?
    fun itemId(): String?
    fun partnerId(): String?
    fun conversationId(): String?
    fun messageId(): String?
}

/**
 * Base of the events built through [MessagingEventBuilder]: the values the builder was given.
 */
abstract class BuiltMessagingEvent(val values: Map<String, Any?>) : MessagingBaseEvent {
    override fun from(): Int = values["from"] as Int? ?: -1
    override fun status(): Int = values["status"] as Int? ?: -1
    override fun itemType(): String? = values["itemType"] as String?
    override fun itemId(): String? = values["itemId"] as String?
    override fun partnerId(): String? = values["partnerId"] as String?
    override fun conversationId(): String? = values["conversationId"] as String?
    override fun messageId(): String? = values["messageId"] as String?
    val isNewConversation: Boolean? get() = values["isNewConversation"] as Boolean?
    val subject: String? get() = values["subject"] as String?
    val extraTrackingData: String? get() = values["extraTrackingData"] as String?
    val messageContent: String? get() = values["messageContent"] as String?
    val source: Int get() = values["source"] as Int? ?: -1

    override fun toString(): String = javaClass.simpleName + values
}

/**
 * Collects an event's values; each setter returns this builder so calls chain before build().
 */
class MessagingEventBuilder<E : MessagingBaseEvent>(private val factory: (Map<String, Any?>) -> E) : MessagingBaseEventBuilder {
    private val values = LinkedHashMap<String, Any?>()

    private fun set(key: String, value: Any?) = apply { values[key] = value }

    override fun build(): E = factory(HashMap(values))
    override fun isNewConversation(isNewConversation: Boolean?) = set("isNewConversation", isNewConversation)
    override fun itemType(itemType: String?) = set("itemType", itemType)
    override fun itemId(itemId: String?) = set("itemId", itemId)
    override fun partnerId(partnerId: String?) = set("partnerId", partnerId)
    override fun conversationId(conversationId: String?) = set("conversationId", conversationId)
    override fun subject(subject: String?) = set("subject", subject)
    override fun extraTrackingData(extraTrackingData: String?) = set("extraTrackingData", extraTrackingData)
    override fun from(from: Int) = set("from", from)
    fun status(status: Int) = set("status", status)
    fun messageId(messageId: String?) = set("messageId", messageId)
    fun messageContent(messageContent: String?) = set("messageContent", messageContent)
    fun source(source: Int) = set("source", source)
    fun infoAreaTitle(title: String?) = set("infoAreaTitle", title)
    fun infoAreaContent(content: String?) = set("infoAreaContent", content)
    fun infoAreaShowMoreText(showMoreText: String?) = set("infoAreaShowMoreText", showMoreText)
    fun viewType(viewType: Any?) = set("viewType", viewType)
    fun actionItem(actionItem: Any?) = set("actionItem", actionItem)
}
