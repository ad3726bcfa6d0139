package com.oblera.domain.messaging.tracking.events

class RtmPartnerReceivedInMessageEvent(values: Map<String, Any?>) : BuiltMessagingEvent(values) {
    companion object {
        @JvmStatic
        fun builder() = MessagingEventBuilder(::RtmPartnerReceivedInMessageEvent)
    }
}
