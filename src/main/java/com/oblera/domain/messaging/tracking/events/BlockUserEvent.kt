package com.oblera.domain.messaging.tracking.events

class BlockUserEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::BlockUserEvent)
    }
}
