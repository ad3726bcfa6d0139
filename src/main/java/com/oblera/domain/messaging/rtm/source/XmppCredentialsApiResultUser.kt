/*
 * API user credentials; the delay defaults to zero and the port to the mapper's default.
 */
package com.oblera.domain.messaging.rtm.source

data class XmppCredentialsApiResultUser (
    val id: String,
    val site: String,
    val token: String,
    val xmppJid: String,
    val connectionDelayInSeconds: Long = 0,
    val xmppPort: Int = XmppCredentialsMapper.DEFAULT_XMPP_PORT
)
