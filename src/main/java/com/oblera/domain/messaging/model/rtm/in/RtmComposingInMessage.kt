/*
 * Typing indicator for an item, with sender and recipient JIDs held in an RtmInMessage.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

/**
 * The primary constructor is private, so instances come only from the secondary one, which needs
 * non-null JIDs and item id.
 */
class RtmComposingInMessage private constructor(val itemId: String?, val rtmInMessage: RtmInMessage, val isTyping: Boolean) : RtmMessage {

    constructor(fromJid: String, toJid: String, itemId: String, isTyping: Boolean)
            : this(itemId, RtmInMessage(fromJid, toJid), isTyping)

    val hasFromJidAndFromUserId: Boolean
        get() = rtmInMessage.hasFromJidAndFromUserId

    val hasItemId: Boolean
        get() = !itemId.isNullOrBlank()
}
