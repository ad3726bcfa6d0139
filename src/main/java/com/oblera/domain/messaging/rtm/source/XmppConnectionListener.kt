package com.oblera.domain.messaging.rtm.source

import com.oblera.domain.messaging.model.rtm.RtmMessage

/** What an XmppConnection reports to its owner. */
interface XmppConnectionListener {
    fun connectionClosedOnError(e: Exception)
    fun processPacket(message: RtmMessage)
}
