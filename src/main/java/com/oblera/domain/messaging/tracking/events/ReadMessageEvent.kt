package com.oblera.domain.messaging.tracking.events

class ReadMessageEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::ReadMessageEvent)
    }
}
