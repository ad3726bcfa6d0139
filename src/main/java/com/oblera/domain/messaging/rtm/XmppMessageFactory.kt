/*
 * Converts incoming Smack stanzas into the app's RtmMessage models. create dispatches on the
 * stanza's runtime type. Chat messages go to extractRtmInMessage, which picks a composing, receipt
 * or new-message model according to the extensions present. Presence stanzas and the custom
 * delete, block and unblock IQ types each map to their own model, and any other stanza becomes a
 * plain RtmInMessage holding only sender and recipient. Direction and message URI come from custom
 * extensions, with fallbacks of "out" and an empty string.
 */
package com.oblera.domain.messaging.rtm

import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmBlockedUserInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmComposingInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmDeleteConversationInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmNewInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmPartnerReceivedInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmPresenceInMessage
import com.oblera.domain.messaging.rtm.source.DirectionExtension
import com.oblera.domain.messaging.rtm.source.IQBlockUser
import com.oblera.domain.messaging.rtm.source.IQDeleteConversation
import com.oblera.domain.messaging.rtm.source.IQUnblockUser
import com.oblera.domain.messaging.rtm.source.MessageUriExtension

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.chatstates.ChatState

object XmppMessageFactory {

    /**
     * Block and unblock IQs both become RtmBlockedUserInMessage and differ only in the last flag:
     * true for IQBlockUser, false for IQUnblockUser. A stanza of any type not checked here, such
     * as a generic IQ, falls through to RtmInMessage(from, to).
     */
    fun create(stanza: Stanza): RtmMessage {
        val message: RtmMessage
        if (stanza is Message) {
            message = extractRtmInMessage(stanza)
        } else if (stanza is Presence) {
            message = RtmPresenceInMessage(stanza.from, stanza.to, stanza.isAvailable)
        } else if (stanza is IQDeleteConversation) {
            message = RtmDeleteConversationInMessage(stanza.from, stanza.to, stanza.conversationId)
        } else if (stanza is IQBlockUser) {
            message = RtmBlockedUserInMessage(stanza.from, stanza.to, stanza.partnerId, true)
        } else if (stanza is IQUnblockUser) {
            message = RtmBlockedUserInMessage(stanza.from, stanza.to, stanza.partnerId, false)
        } else {
            message = RtmInMessage(stanza.from, stanza.to)
        }
        return message
    }

    private fun extractRtmInMessage(message: Message): RtmMessage {
        val rtmMessage: RtmMessage
        // Chat states are checked before receipts, so a message carrying a composing element
        // becomes a composing event even if it also has a body or a receipt; an active element
        // does so only when the message has no body.
        if (message.hasExtension(ChatState.composing.name, "http://jabber.org/protocol/chatstates")) {
            rtmMessage = RtmComposingInMessage(message.from, message.to, message.stanzaId, isTyping = true)
        } else if (message.hasExtension(ChatState.active.name, "http://jabber.org/protocol/chatstates") && message.body == null) {
            rtmMessage = RtmComposingInMessage(message.from, message.to, message.stanzaId, isTyping = false)
        } else if (message.hasExtension("received", "urn:xmpp:receipts")) {
            val direction = extractDirection(message)
            val messageUri = extractMessageUri(message)
            // Receipts carry the same fields as new messages; the stanza thread value is passed as
            // the conversation id.
            rtmMessage = RtmPartnerReceivedInMessage(fromJid = message.from, toJid = message.to, direction = direction, messageUri = messageUri, message = message.body, conversationId = message.thread)
        } else {
            // Anything not caught above becomes a new message, including an active chat state that
            // has a body. For example, an active message with body "hi" lands here rather than
            // becoming a typing-stopped event.
            val direction = extractDirection(message)
            val messageUri = extractMessageUri(message)
            rtmMessage = RtmNewInMessage(fromJid = message.from, toJid = message.to, direction = direction, messageUri = messageUri, message = message.body, conversationId = message.thread)
        }
        return rtmMessage
    }

    /**
     * hasExtension and getExtension are called with the namespace only. The first extension in
     * that namespace is used and must be a DirectionExtension. Otherwise, whether the extension is
     * missing or is another element type, the result is "out". When the value comes from
     * DirectionExtension.Provider, it is already normalised to "in" or "out".
     */
    private fun extractDirection(message: Message): String {
        val direction: String
        if (!message.hasExtension("urn:mc:direction:2") || message.getExtension("urn:mc:direction:2") !is DirectionExtension) {
            direction = "out"
        } else {
            direction = (message.getExtension("urn:mc:direction:2") as DirectionExtension).direction
        }
        return direction
    }

    /**
     * Returns the messageUri of the extension in urn:mc:messageURI:2, or "" when that extension is
     * absent or its messageUri is null. The element is cast to MessageUriExtension without a type
     * check.
     */
    internal fun extractMessageUri(message: Message): String {
        var uri = ""
        if (message.hasExtension("urn:mc:messageURI:2")) {
            val messageUri = (message.getExtension("urn:mc:messageURI:2") as MessageUriExtension).messageUri
            if (messageUri != null) {
                uri = messageUri
            }
        }
        return uri
    }
}
