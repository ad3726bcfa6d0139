/*
 * Parses a block IQ. It steps once into the block element and reads the jid attribute of the event
 * reached there, which is expected to be the first child item.
 */
package com.oblera.domain.messaging.rtm.source

import java.io.IOException

import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class IQBlockUserProvider : IQProvider<IQBlockUser>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parse(parser: XmlPullParser, i: Int): IQBlockUser {
        parser.next() //go inside item
        // Reads the jid attribute of the element just entered. When that attribute is absent,
        // partnerId stays null.
        val partnerId = parser.getAttributeValue(NAMESPACE, NAME)
        return IQBlockUser(partnerId)
    }

    companion object {
        const val NAME = "jid"
        const val NAMESPACE = ""
    }

}
