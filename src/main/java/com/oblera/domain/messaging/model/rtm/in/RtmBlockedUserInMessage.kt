/*
 * Carries a block or unblock event for a partner, with sender and recipient JIDs kept in an
 * RtmInMessage.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.utils.extractUserIdFromJid

class RtmBlockedUserInMessage(val partnerId: String?, val isBlocked: Boolean, val rtmInMessage: RtmInMessage) : RtmMessage {

    constructor(fromJid: String?, toJid: String?, partnerId: String?, isBlocked: Boolean)
            : this(partnerId, isBlocked, RtmInMessage(fromJid, toJid))

    /**
     * Derived again on every read from partnerId; hasBlockedUserId treats a null, empty or blank
     * result as missing.
     */
    val blockedUserId: String?
        get() = partnerId.extractUserIdFromJid()

    val hasBlockedUserId: Boolean
        get() = !blockedUserId.isNullOrBlank()
}
