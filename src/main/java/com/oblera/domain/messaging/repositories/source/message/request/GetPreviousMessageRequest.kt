/*
 * Fetches messages older than a known message. The query is anchored at oldestMessageId with next
 * and reverse both false, the opposite of the newer-messages request, and is sent with the user
 * and conversation ids.
 */
package com.oblera.domain.messaging.repositories.source.message.request

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest
import io.reactivex.Observable
import timber.log.Timber

class GetPreviousMessageRequest(
    val userId: String,
    override val conversationId: String,
    val oldestMessageId: String
) : GetMessageRequest {
    /**
     * Type 2 marks this as a previous-page request.
     */
    override val type: Int = PREVIOUS_MESSAGES

    private val toParameters: Map<String, String>
        get() {
            val params = LinkedHashMap<String, String>()
            params.apply {
                put("pageHash", oldestMessageId)
                put("next", false.toString())
                put("reverse", false.toString())
                put("expanded", true.toString())
                put("presenceStatus", true.toString())
            }
            return params
        }

    override fun execute(apiRest: MessageApiRest): Observable<ConversationMessagesApiResult> {
        val conversationMessages =
            apiRest.getConversationMessages(userId, conversationId, toParameters)
        // Reading toParameters again here builds a second map, with the same entries as the one
        // passed to the call above, only for this debug log line.
        Timber.d("conversationId ${conversationId} user $userId to $toParameters")
        return conversationMessages
    }

    companion object {
        private const val PREVIOUS_MESSAGES = 2
    }
}
