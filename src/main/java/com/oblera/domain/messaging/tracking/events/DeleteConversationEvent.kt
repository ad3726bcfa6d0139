package com.oblera.domain.messaging.tracking.events

class DeleteConversationEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::DeleteConversationEvent)
    }
}
