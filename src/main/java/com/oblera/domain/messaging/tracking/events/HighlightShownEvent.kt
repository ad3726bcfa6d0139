package com.oblera.domain.messaging.tracking.events

class HighlightShownEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::HighlightShownEvent)
    }
}
