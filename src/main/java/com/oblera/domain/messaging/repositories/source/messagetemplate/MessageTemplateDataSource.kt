/*
 * Data source contract for message templates whose methods have do-nothing defaults, so
 * implementers override only what they serve.
 */
package com.oblera.domain.messaging.repositories.source.messagetemplate

import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.usecases.CloseSession
import io.reactivex.Observable

interface MessageTemplateDataSource : CloseSession {

    /**
     * The default emits no list and completes at once.
     */
    fun getMessageTemplateList(userId: String, messageTemplateRequest: MessageTemplateRequest): Observable<List<MessageTemplate>> {
        return Observable.empty()
    }

    fun populateMessageTemplateList(messageTemplateList: List<MessageTemplate>, conversationId: String) {}

}
