package com.oblera.domain.messaging.tracking.events

class OpenMenuViewEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::OpenMenuViewEvent)
    }
}
