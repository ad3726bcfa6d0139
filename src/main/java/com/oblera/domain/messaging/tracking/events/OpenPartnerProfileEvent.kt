package com.oblera.domain.messaging.tracking.events

class OpenPartnerProfileEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::OpenPartnerProfileEvent)
    }
}
