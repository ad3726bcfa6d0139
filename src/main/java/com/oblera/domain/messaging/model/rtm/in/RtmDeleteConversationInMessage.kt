/*
 * Incoming request to delete a conversation; conversationId may be null, but both JIDs must be
 * non-null.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

class RtmDeleteConversationInMessage(val conversationId: String?, val rtmInMessage: RtmInMessage) : RtmMessage {

    constructor(fromJid: String, toJid: String, conversationId: String?) : this(conversationId, RtmInMessage(fromJid, toJid))
}
