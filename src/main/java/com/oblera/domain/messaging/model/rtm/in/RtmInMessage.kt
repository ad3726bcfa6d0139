/*
 * Holds sender and recipient JIDs and derives user ids from them through extractUserIdFromJid on
 * each read, storing nothing extra.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.utils.extractUserIdFromJid

class RtmInMessage constructor(val fromJid: String? = null, val toJid: String? = null) :
        RtmMessage {
    private val hasFromJid: Boolean
        get() = !fromJid.isNullOrBlank()

    private val hasFromUserId: Boolean
        get() = fromUserId.isNotBlank()

    val fromUserId: String
        get() = fromJid.extractUserIdFromJid()

    /**
     * True only when fromJid is neither null nor blank and the id derived from it is not blank.
     */
    val hasFromJidAndFromUserId: Boolean
        get() = hasFromJid && hasFromUserId

    val toUserId: String
        get() = toJid.extractUserIdFromJid()

}
