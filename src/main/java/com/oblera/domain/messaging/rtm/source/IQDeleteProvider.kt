/*
 * Parses a delete IQ by stepping to the first event inside the element and taking that element's
 * text as the conversation id.
 */
package com.oblera.domain.messaging.rtm.source

import java.io.IOException

import org.jivesoftware.smack.provider.IQProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class IQDeleteProvider : IQProvider<IQDeleteConversation>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parse(parser: XmlPullParser, i: Int): IQDeleteConversation {
        parser.next() //go inside item
        // nextText needs the parser to sit on a start tag, so this works only when the child
        // element directly follows the opening tag.
        val conversationId = parser.nextText()
        return IQDeleteConversation(conversationId)
    }

}
