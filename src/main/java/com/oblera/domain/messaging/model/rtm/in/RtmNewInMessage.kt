/*
 * Incoming new-message event with message, direction, message URI and conversation id, plus the
 * JIDs in an RtmInMessage.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

/**
 * The constructor is private, so instances come only from the secondary one. Its order differs:
 * direction and messageUri come before message. It also needs a non-null messageUri, though the
 * field allows null.
 */
class RtmNewInMessage private constructor(val rtmInMessage: RtmInMessage,
                                          val message: String?,
                                          val direction: String?,
                                          val messageUri: String?,
                                          val conversationId: String?) :
    RtmMessage {

    constructor(fromJid: String?,
                toJid: String?,
                direction: String?,
                messageUri: String,
                message: String?,
                conversationId: String?) : this(RtmInMessage(fromJid, toJid), message, direction, messageUri, conversationId)
}
