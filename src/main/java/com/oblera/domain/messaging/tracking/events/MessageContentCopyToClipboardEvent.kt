package com.oblera.domain.messaging.tracking.events

class MessageContentCopyToClipboardEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::MessageContentCopyToClipboardEvent)
    }
}
