/*
 * Turns the result of a create-conversation call into a ConversationMessagesDTO. Any messages it
 * carries are mapped through MessagesListApiMapper together with the MessageModel from the request
 * pair. Only the first conversation result is read, and the DTO is always built with hasDbItems
 * false and a null tail.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.api.CreateConversationApiResult
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.functions.BiFunction

class CreateConversationApiMapper(private val messagesApiMapper: MessagesListApiMapper) : BiFunction<List<ConversationResult>, Pair<MessageModel, ConversationRequest>,
        ConversationMessagesDTO> {

    override fun apply(conversationResultList: List<ConversationResult>,
                       pair: Pair<MessageModel, ConversationRequest>): ConversationMessagesDTO {
        // first() throws on an empty list, so at least one result is required. A result of any
        // other ConversationResult subtype passes through with an empty message list.
        val conversationResult = conversationResultList.first()
        var messagesList: List<MessageModel> = emptyList()
        if (isNotNull(conversationResult) && conversationResult is CreateConversationApiResult) {
            val conversationMessagesApiResultList = conversationResult.conversationMessagesApiResultList
            if (isNotNull(conversationMessagesApiResultList)) {

                // Unlike the paged mapper, this call also passes the request's MessageModel, the
                // first element of the pair. The ConversationRequest in the pair's second element
                // is not used here.
                messagesList = messagesApiMapper.apply(conversationMessagesApiResultList.messages, pair.first)
            }
        }


        // The whole conversation result is handed to the DTO, whichever subtype it is.
        return ConversationMessagesDTO.create(messagesList, conversationResult, false, null)
    }
}
