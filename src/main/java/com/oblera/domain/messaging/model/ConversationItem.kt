package com.oblera.domain.messaging.model

/** The item (ad) a conversation is about. */
data class ConversationItem(val type: String?, val id: String?)
