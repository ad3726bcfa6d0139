/*
 * Common contract for message-fetch requests: each carries a numeric type tag and a conversation
 * id, and execute issues its own call on a supplied MessageApiRest.
 */
package com.oblera.domain.messaging.repositories.source.message.request

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest
import io.reactivex.Observable

interface GetMessageRequest {
    val type: Int
    fun execute(apiRest: MessageApiRest): Observable<ConversationMessagesApiResult>

    val conversationId: String
}
