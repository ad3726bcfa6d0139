package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza

/** Lets through the stanzas that XmppMessageFactory turns into bus messages. */
object SetupConnectionStanzaFilter : StanzaFilter {
    override fun accept(stanza: Stanza): Boolean = stanza is Message || stanza is Presence
            || stanza is IQDeleteConversation || stanza is IQBlockUser || stanza is IQUnblockUser
}
