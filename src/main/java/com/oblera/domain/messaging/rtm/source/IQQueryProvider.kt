/*
 * Parses a child element's text with the same steps as IQDeleteProvider. Because it returns an
 * IQDeleteConversation, XmppMessageFactory maps stanzas parsed here to delete-conversation
 * messages.
 */
package com.oblera.domain.messaging.rtm.source

import java.io.IOException

import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class IQQueryProvider : IQProvider<IQDeleteConversation>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parse(parser: XmlPullParser, i: Int): IQDeleteConversation {
        parser.next() //go inside item
        val conversationId = parser.nextText()
        return IQDeleteConversation(conversationId)
    }

}
