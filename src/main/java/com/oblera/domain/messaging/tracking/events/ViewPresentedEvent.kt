package com.oblera.domain.messaging.tracking.events

class ViewPresentedEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::ViewPresentedEvent)
    }
}
