/*
 * Tells that the partner received a message. It has the same fields as RtmNewInMessage, but a
 * public primary constructor and a non-null messageUri.
 */
package com.oblera.domain.messaging.model.rtm.`in`

import com.oblera.domain.messaging.model.rtm.RtmMessage

class RtmPartnerReceivedInMessage(val message: String?,
                                  val direction: String?,
                                  val messageUri: String,
                                  val conversationId: String?,
                                  val rtmInMessage: RtmInMessage) : RtmMessage {

    constructor(fromJid: String?,
                toJid: String?,
                direction: String?,
                messageUri: String,
                message: String?,
                conversationId: String?) : this(message, direction, messageUri, conversationId, RtmInMessage(fromJid, toJid))

    /**
     * messageUri can't be null, so only an empty or whitespace-only URI gives false.
     */
    val hasMessageUri: Boolean
        get() = messageUri.isNotBlank()
}
