package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

/** Posted on the bus when the real-time connection is lost and being retried. */
class RtmReconnectingMessage : RtmMessage
