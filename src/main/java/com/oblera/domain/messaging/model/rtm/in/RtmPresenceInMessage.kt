/*
 * Presence update for a user, turned into a connected or disconnected status string.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

/**
 * Data class equality also compares rtmInMessage, which, as a plain class, compares by identity.
 */
data class RtmPresenceInMessage(val isAvailable: Boolean, val rtmInMessage: RtmInMessage) : RtmMessage {

    constructor(fromJid: String, toJid: String, isAvailable: Boolean) : this(isAvailable, RtmInMessage(fromJid, toJid))

    val hasFromJid: Boolean
        get() = !rtmInMessage.fromJid.isNullOrBlank()

    val hasFromUserId: Boolean
        get() = rtmInMessage.fromUserId.isNotEmpty()

    /**
     * userStatus is always one of two fixed non-empty strings, so this holds either way.
     */
    val hasUserStatus: Boolean
        get() = userStatus.isNotEmpty()

    val userStatus: String
        get() = if (isAvailable) "connected" else "disconnected"
}
