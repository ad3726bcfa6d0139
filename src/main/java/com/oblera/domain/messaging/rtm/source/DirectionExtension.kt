/*
 * Models the custom direction element in urn:mc:direction:2 that XmppMessageFactory reads to tag
 * messages. Provider turns the element's text into a DirectionExtension, normalising it through
 * toMessageDirection. toXML writes the element back out with the stored value as text.
 */
package com.oblera.domain.messaging.rtm.source

import java.io.IOException

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

data class DirectionExtension(val direction: String) : ExtensionElement {
    companion object {
        const val NAME = "direction"
        const val NAMESPACE = "urn:mc:direction:2"
    }

    override fun getElementName(): String {
        return NAME
    }

    override fun getNamespace(): String {
        return NAMESPACE
    }

    override fun toXML(): CharSequence {
        return "<$NAME xmlns=\"$NAMESPACE\">$direction</$NAME>"
    }

    class Provider : ExtensionElementProvider<DirectionExtension>() {
        @Throws(XmlPullParserException::class)
        override fun parse(xmlparser: XmlPullParser, i: Int): DirectionExtension {
            // This default survives only when nextText throws IOException. An
            // XmlPullParserException still propagates to the caller.
            var direction = "out"
            try {
                val data = xmlparser.nextText()
                direction = data.toMessageDirection()
            } catch (e: IOException) {
                // Ignore, fallback to default direction
            }
            return DirectionExtension(direction)
        }
    }

}

/**
 * Only the exact string "in" stays "in". Any other value, such as "IN" or "inbound", becomes
 * "out".
 */
fun String.toMessageDirection() = if ("in" == this) "in" else "out"
