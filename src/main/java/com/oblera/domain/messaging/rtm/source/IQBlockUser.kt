/*
 * IQ type for a "block" element in urn:xmpp:blocking, carrying the partner id read by
 * IQBlockUserProvider. It adds no child element when serialised.
 */
package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.packet.IQ

class IQBlockUser(val partnerId: String? = null) : IQ(ELEMENT, NAMESPACE) {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder? {
        return null
    }

    companion object {
        const val ELEMENT = "block"
        const val NAMESPACE = "urn:xmpp:blocking"
    }
}
