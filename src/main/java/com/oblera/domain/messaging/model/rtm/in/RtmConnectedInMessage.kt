package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

/** Posted on the bus when the real-time connection is (re)established. */
class RtmConnectedInMessage : RtmMessage
