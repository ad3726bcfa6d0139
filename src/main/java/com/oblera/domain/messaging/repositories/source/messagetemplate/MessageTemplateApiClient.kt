/*
 * Fetches follow-up message templates over REST and maps them to domain models.
 * getMessageTemplateList unpacks the MessageTemplateRequest into the path and query values of
 * MessageTemplateApiRest. Each emitted result then goes, together with the request's messageId,
 * through MessageTemplateListApiMapper.
 */
package com.oblera.domain.messaging.repositories.source.messagetemplate

import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.repositories.mapper.MessageTemplateListApiMapper
import io.reactivex.Observable

class MessageTemplateApiClient(
    private val messageTemplateApiRest: MessageTemplateApiRest,
    private val messageTemplateListApiMapper: MessageTemplateListApiMapper
) : MessageTemplateDataSource {

    override fun getMessageTemplateList(
        userId: String,
        messageTemplateRequest: MessageTemplateRequest
    ): Observable<List<MessageTemplate>> {
        // An error from either the REST call or the mapper ends the stream with onError.
        return messageTemplateApiRest.getMessageTemplateList(
            userId,
            messageTemplateRequest.conversationId,
            messageTemplateRequest.messageId,
            messageTemplateRequest.language,
            messageTemplateRequest.templateId
        ).map { messageTemplateListApiMapper.apply(it, messageTemplateRequest.messageId) }
    }
}
