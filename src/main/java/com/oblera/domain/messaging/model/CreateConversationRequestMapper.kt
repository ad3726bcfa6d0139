/*
 * Maps a CreateConversationDTO to the server's create request. MessageTypeMapper turns the first
 * message's internal type into the server's type, and the message's attachment is reduced to its
 * remote path and content type.
 */
package com.oblera.domain.messaging.model

import com.oblera.domain.messaging.repositories.mapper.MessageTypeMapper
import com.oblera.domain.messaging.repositories.model.dto.CreateConversationDTO
import com.oblera.domain.messaging.repositories.source.inbox.request.CreateConversationMessageApiRequest
import com.oblera.domain.messaging.repositories.source.inbox.request.CreateConversationRequest
import io.reactivex.functions.Function

/** Turns what a conversation is created from into the server's create request. */
class CreateConversationRequestMapper(private val messageTypeMapper: MessageTypeMapper) :
        Function<CreateConversationDTO, CreateConversationRequest> {

    /**
     * A null item id, item type, partner id or client id becomes an empty string. Subject, text
     * and type attributes pass through as they are, and a missing attachment gives a null path and
     * content type.
     */
    override fun apply(dto: CreateConversationDTO): CreateConversationRequest {
        val message = dto.message
        return CreateConversationRequest(
                dto.itemId ?: "",
                dto.itemType ?: "",
                dto.partnerId ?: "",
                dto.subject,
                CreateConversationMessageApiRequest(
                        messageTypeMapper.executeInternalToServer(message.type),
                        message.clientId ?: "",
                        message.text,
                        message.typeAttributes,
                        message.attachment?.remotePath,
                        message.attachment?.contentType))
    }
}
