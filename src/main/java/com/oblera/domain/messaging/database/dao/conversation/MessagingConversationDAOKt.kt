/*
 * Holds the shared Gson used by the conversation DAO for list-to-JSON columns, plus a single-row
 * conversation query string.
 */
@file:JvmName("MessagingConversationDAOKt")

package com.oblera.domain.messaging.database.dao.conversation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory

private const val SELECT_FROM_CONVERSATIONS_WHERE_SAME_CONVERSATION_ID_AND_SERVER_CONVERSATION_ID_LIMIT_1 = """select * from conversations where conversationId == :serverConversationId limit 1"""

/**
 * Registers the messaging adapter factory so every DAO serialization uses the same type adapters.
 */
internal val GSON: Gson = GsonBuilder().apply {
    registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
}.create()
