/*
 * Turns a list of message template API results into MessageTemplate models. Every template is
 * tagged with analyzedMessageId and its position in the list, and its type is normalised through
 * MessageTemplateTypeApiMapper. A null results list yields an empty list.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.repositories.model.api.MessageTemplateApiResult
import com.oblera.domain.messaging.repositories.model.api.MessageTemplateListApiResult

import io.reactivex.functions.BiFunction

class MessageTemplateListApiMapper(private val messageTemplateTypeApiMapper: MessageTemplateTypeApiMapper) : BiFunction<MessageTemplateListApiResult, String,
        List<MessageTemplate>> {

    override fun apply(messageTemplateApiResult: MessageTemplateListApiResult,
                       analyzedMessageId: String): List<MessageTemplate> {

        return messageTemplateApiResult.results
                ?.mapIndexedTo(ArrayList()) { index: Int, messageTemplateApiResultIt: MessageTemplateApiResult ->
                    MessageTemplate(messageTemplateApiResultIt.id, messageTemplateApiResultIt.text, messageTemplateTypeApiMapper.execute(messageTemplateApiResultIt.type), messageTemplateApiResultIt.trackingData, analyzedMessageId, index)
                }
                ?: emptyList()
    }
}
