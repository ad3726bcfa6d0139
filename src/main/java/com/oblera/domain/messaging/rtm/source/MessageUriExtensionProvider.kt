/*
 * Smack provider that builds a MessageUriExtension from the text content of the element being
 * parsed.
 */
package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.xmlpull.v1.XmlPullParser

internal class MessageUriExtensionProvider: ExtensionElementProvider<MessageUriExtension>() {
    override fun parse(xmlparser: XmlPullParser, i: Int): MessageUriExtension
            = MessageUriExtension(xmlparser.nextText())
}
