package com.oblera.domain.messaging.rtm.source

/** The body of the XMPP credentials request. */
class RtmCredentialsBody
