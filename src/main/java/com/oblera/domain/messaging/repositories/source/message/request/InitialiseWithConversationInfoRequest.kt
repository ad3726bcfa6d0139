/*
 * Loads messages for a conversation identified by item type, item id and partner id rather than by
 * a conversation id. Its execute uses the getConversationMessages overload with five arguments,
 * and it sends the same three flags as the id-based initialise request.
 */
package com.oblera.domain.messaging.repositories.source.message.request

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.source.message.MessageApiRest
import io.reactivex.Observable

class InitialiseWithConversationInfoRequest(
    val itemType: String,
    val itemId: String,
    val partnerId: String,
    val userId: String
) : GetMessageRequest {
    /**
     * Uses type 1, the same value as InitialiseWithConversationIdRequest.
     */
    override val type: Int = INITIALISE_WITH_INFO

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

    override val conversationId: String = ""

    override fun execute(apiRest: MessageApiRest): Observable<ConversationMessagesApiResult> {
        // No conversation id is sent; the item and partner ids are passed in its place on this
        // overload.
        return apiRest.getConversationMessages(userId, itemType, itemId, partnerId, toParameters)
    }

    companion object {
        private const val INITIALISE_WITH_INFO = 1
    }
}
