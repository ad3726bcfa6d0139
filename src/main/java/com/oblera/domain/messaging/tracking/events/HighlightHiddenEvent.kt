package com.oblera.domain.messaging.tracking.events

class HighlightHiddenEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::HighlightHiddenEvent)
    }
}
