package com.oblera.domain.messaging.rtm.source

import org.jivesoftware.smack.packet.ExtensionElement

/**
 * Serialises as <messageUri xmlns="urn:mc:messageURI:2">uri</messageUri>: the server's id (URI) of
 * the message a stanza is about.
 */
data class MessageUriExtension(val messageUri: String?) : ExtensionElement {

    override fun getElementName(): String = "messageUri"

    override fun getNamespace(): String = "urn:mc:messageURI:2"

    override fun toXML(): CharSequence = "<messageUri xmlns=\"urn:mc:messageURI:2\">${messageUri ?: ""}</messageUri>"
}
