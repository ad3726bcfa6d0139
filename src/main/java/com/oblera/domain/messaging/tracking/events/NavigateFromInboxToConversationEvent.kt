package com.oblera.domain.messaging.tracking.events

class NavigateFromInboxToConversationEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::NavigateFromInboxToConversationEvent)
    }
}
