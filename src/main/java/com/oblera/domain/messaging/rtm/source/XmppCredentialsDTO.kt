package com.oblera.domain.messaging.rtm.source

/**
 * XMPP authentication data transfer object.
 */
data class XmppCredentialsDTO(
    val id: String,
    val site: String,
    val password: String,
    val domain: String,
    val waitUntil: Long,
    val isDelay: Boolean,
    val hasConversations: Boolean,
    val xmppPort: Int,
    val isCached: Boolean
)
