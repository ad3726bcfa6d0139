package com.oblera.domain.messaging.tracking.events

class InfoAreaClickedEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::InfoAreaClickedEvent)
    }
}
