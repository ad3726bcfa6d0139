package com.oblera.domain.messaging.tracking.events

class ReplyBarActionClickedEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::ReplyBarActionClickedEvent)
    }
}
