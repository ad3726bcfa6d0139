/*
 * IQ type for a "query" element in the jabber:x:data namespace, holding an optional conversation
 * id. It writes no child XML when serialised.
 */
package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.packet.IQ

class IQQueryData(val conversationId: String? = null) : IQ(ELEMENT, NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder? {
        return null
    }

    companion object {
        const val ELEMENT = "query"
        const val NAMESPACE = "jabber:x:data"
    }
}
