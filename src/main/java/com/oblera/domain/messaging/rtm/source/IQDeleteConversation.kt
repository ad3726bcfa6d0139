/*
 * IQ type for a "data" element in urn:mc:delete that carries a conversation id. XmppMessageFactory
 * forwards that id into RtmDeleteConversationInMessage. No child XML is produced when the IQ is
 * serialised.
 */
package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.packet.IQ

class IQDeleteConversation(val conversationId: String? = null) : IQ(ELEMENT, NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder? {
        return null
    }

    companion object {
        const val ELEMENT = "data"
        const val NAMESPACE = "urn:mc:delete"
    }
}
