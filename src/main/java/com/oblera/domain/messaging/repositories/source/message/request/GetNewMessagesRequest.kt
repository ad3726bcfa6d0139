/*
 * Fetches messages newer than a known message. It builds a query map anchored at lastMessageId,
 * with next and reverse both set to true, and passes it with the user and conversation ids to
 * getConversationMessages.
 */
package com.oblera.domain.messaging.repositories.source.message.request

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest
import io.reactivex.Observable

class GetNewMessagesRequest(
    override val conversationId: String,
    val lastMessageId: String,
    val userId: String
) : GetMessageRequest {
    /**
     * Reports type 3 to callers that branch on the kind of request.
     */
    override val type: Int = NEW_MESSAGES

    private val parameters: Map<String, String>
        get() {
            val params = LinkedHashMap<String, String>()
            params.apply {
                put("pageHash", lastMessageId)
                put("next", true.toString())
                put("reverse", true.toString())
                put("expanded", true.toString())
                put("presenceStatus", true.toString())
                put("pageHash", lastMessageId)
            }
            return params
        }

    override fun execute(apiRest: MessageApiRest): Observable<ConversationMessagesApiResult> {
        return apiRest.getConversationMessages(userId, conversationId, parameters)
    }

    companion object {
        private const val NEW_MESSAGES = 3
    }
}
