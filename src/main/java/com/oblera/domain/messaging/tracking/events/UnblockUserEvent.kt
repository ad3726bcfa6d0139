package com.oblera.domain.messaging.tracking.events

class UnblockUserEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::UnblockUserEvent)
    }
}
