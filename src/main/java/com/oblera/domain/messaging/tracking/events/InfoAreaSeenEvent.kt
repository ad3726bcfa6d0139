package com.oblera.domain.messaging.tracking.events

class InfoAreaSeenEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::InfoAreaSeenEvent)
    }
}
