/*
 * Builds a ConversationMessagesDTO from three inputs: a page of conversation messages from the
 * API, the paired conversation results and an Int argument. MessagesListApiMapper converts the raw
 * messages. SplitParameters pulls the next page hash out of the result's previousParams, and all
 * four values go into ConversationMessagesDTO.create.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.action.SplitParameters
import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO

import io.reactivex.functions.BiFunction

class ConversationMessagesApiMapper(private val messagesApiMapper: MessagesListApiMapper,
                                    private val splitParameters: SplitParameters) : BiFunction<Pair<ConversationMessagesApiResult, List<ConversationResult>>, Int,
        ConversationMessagesDTO> {

    override fun apply(pair: Pair<ConversationMessagesApiResult, List<ConversationResult>>,
                       cachedMessages: Int): ConversationMessagesDTO {

        // first() throws NoSuchElementException on an empty list, so callers must supply at least
        // one ConversationResult. That first element is passed to the DTO as the conversation.
        val conversationName = pair.second.first()

        val messagesList = messagesApiMapper.apply(pair.first.messages.messages)
        // hasDbItems is false only when cachedMessages equals exactly 3. Any other value,
        // including 0 or a negative number, gives true.
        val hasDbItems = cachedMessages != 3
        val nextTail = splitParameters.extractPageHash(pair.first.previousParams)

        return ConversationMessagesDTO.create(messagesList, conversationName, hasDbItems, nextTail)
    }
}
