/*
 * IQ type for an "unblock" element in urn:xmpp:blocking, carrying the partner id read by
 * IQUnblockUserProvider. XmppMessageFactory maps it to a blocked-user message with the flag false.
 */
package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.packet.IQ

class IQUnblockUser(val partnerId: String? = null) : IQ(ELEMENT, NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder? {
         return null
    }

    companion object {
        const val ELEMENT = "unblock"
        const val NAMESPACE = "urn:xmpp:blocking"
    }
}
