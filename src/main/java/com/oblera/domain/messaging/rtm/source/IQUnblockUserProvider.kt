/*
 * Parses an unblock IQ the same way IQBlockUserProvider parses a block IQ. It enters the element
 * once and reads the jid attribute of the first inner event.
 */
package com.oblera.domain.messaging.rtm.source

import java.io.IOException

import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class IQUnblockUserProvider : IQProvider<IQUnblockUser>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parse(parser: XmlPullParser, i: Int): IQUnblockUser {
        parser.next() //go inside item
        // A missing jid attribute yields a null partnerId, which is passed on to IQUnblockUser
        // unchanged.
        val partnerId = parser.getAttributeValue(NAMESPACE, NAME)
        return IQUnblockUser(partnerId)
    }

    companion object {
        const val NAME = "jid"
        const val NAMESPACE = ""
    }

}
