package com.oblera.domain.messaging.repositories.model.dto

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.ConversationResult

/**
 * A page of a conversation's messages together with the conversation, and the page hash of the
 * older page when there is one to fetch later.
 */
class ConversationMessagesDTO private constructor(
        private val messages: List<MessageModel>,
        private val conversationResult: ConversationResult,
        private val storeOldestMessageId: Boolean,
        private val oldestMessageId: String?) {

    fun messages() = messages
    fun conversationResult() = conversationResult
    fun storeOldestMessageId() = storeOldestMessageId
    fun oldestMessageId() = oldestMessageId

    companion object {
        @JvmStatic
        fun create(messages: List<MessageModel>, conversationResult: ConversationResult, storeOldestMessageId: Boolean,
                   oldestMessageId: String?) = ConversationMessagesDTO(messages, conversationResult, storeOldestMessageId, oldestMessageId)
    }
}
