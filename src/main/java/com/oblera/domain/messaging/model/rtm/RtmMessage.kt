package com.oblera.domain.messaging.model.rtm

/** Anything that travels on the real-time message bus. */
interface RtmMessage
