/*
 * Converts an API credentials result into an XmppCredentialsDTO, and as an Rx Function it can be
 * passed to map. The connection delay sets the flags and the deadline, the JID gives the domain,
 * and a zero port gets the default.
 */
package com.oblera.domain.messaging.rtm.source

import com.oblera.domain.messaging.base.time.SystemTimeProvider
import com.oblera.domain.messaging.base.time.TimeProvider
import io.reactivex.functions.Function

class XmppCredentialsMapper(private val timeProvider: TimeProvider = SystemTimeProvider()) :
    Function<XmppCredentialsApiResult, XmppCredentialsDTO> {
    override fun apply(xmppCredentialsApiResult: XmppCredentialsApiResult): XmppCredentialsDTO {
        val xmppCredentialsApiResultUser = xmppCredentialsApiResult.xmppUser
        // The greedy first group keeps only the text after the last '@', so "u1@host" gives
        // "host". A JID without '@' stays unchanged.
        val domain = xmppCredentialsApiResultUser.xmppJid.replaceFirst(JID_REGEX.toRegex(), JID_REPLACEMENT_REGEX)
        val connectionDelay = xmppCredentialsApiResultUser.connectionDelayInSeconds
        // A delay of 0 sets hasConversations, a positive delay sets isDelay, and only -1 clears
        // isCached.
        val hasConversations = connectionDelay == 0L
        val isDelay = connectionDelay > 0
        val isCached = connectionDelay != -1L
        var waitUntil = 0L
        if (isDelay) {
            // A 30 second delay gives the current time plus 30000.
            waitUntil = timeProvider.time + (connectionDelay.toInt() * MILLISECONDS_TO_SECONDS)
        }
        val xmppPort = if (xmppCredentialsApiResultUser.xmppPort != 0) {
            xmppCredentialsApiResultUser.xmppPort
        } else {
            DEFAULT_XMPP_PORT
        }
        return XmppCredentialsDTO(
            xmppCredentialsApiResultUser.id,
            xmppCredentialsApiResultUser.site,
            xmppCredentialsApiResultUser.token,
            domain,
            waitUntil,
            isDelay,
            hasConversations,
            xmppPort,
            isCached
        )
    }

    companion object {
        const val JID_REGEX = "(.*)@(.*)"
        const val JID_REPLACEMENT_REGEX = "$2"
        const val MILLISECONDS_TO_SECONDS = 1000
        const val DEFAULT_XMPP_PORT = 5227
    }
}
