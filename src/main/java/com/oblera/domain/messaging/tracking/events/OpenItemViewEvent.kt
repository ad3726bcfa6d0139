package com.oblera.domain.messaging.tracking.events

class OpenItemViewEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::OpenItemViewEvent)
    }
}
