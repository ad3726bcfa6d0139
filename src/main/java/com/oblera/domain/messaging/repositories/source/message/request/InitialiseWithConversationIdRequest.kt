/*
 * Loads messages for a conversation known by its id. The query carries no pageHash anchor, only
 * the expanded, reverse and presenceStatus flags, and goes out with the user id to
 * getConversationMessages.
 */
package com.oblera.domain.messaging.repositories.source.message.request

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest
import io.reactivex.Observable

class InitialiseWithConversationIdRequest(override val conversationId: String, val userId: String) :
    GetMessageRequest {
    /**
     * Type 1 is the initialise tag for this request.
     */
    override val type: Int = INITIALISE_WITH_CONVERSATION_ID

    private val toParameters: Map<String, String>
        get() {
            val params = LinkedHashMap<String, String>()
            params.apply {
                put("expanded", true.toString())
                put("reverse", false.toString())
                put("presenceStatus", true.toString())
            }
            return params
        }

    override fun execute(apiRest: MessageApiRest): Observable<ConversationMessagesApiResult> {
        return apiRest.getConversationMessages(userId, conversationId, toParameters)
    }

    companion object {
        private const val INITIALISE_WITH_CONVERSATION_ID = 1
    }
}
