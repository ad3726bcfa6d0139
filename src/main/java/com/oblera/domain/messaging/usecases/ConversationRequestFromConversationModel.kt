/*
 * Builds a ConversationRequest from a conversation model by looking up its partner in the local
 * database.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Observable

class ConversationRequestFromConversationModel(
    private val loadPartnerFromDatabase: LoadPartnerFromDatabase
) {

    fun execute(conversationModel: ConversationModel): Observable<ConversationRequest> {
        // The lookup uses the local partner id, but the request carries server ids, so partnerId
        // is replaced by the partner's userServerId while the other fields are copied.
        return loadPartnerFromDatabase.executeObservableFromLocalDatabaseId(conversationModel.partnerId)
            .map {
                ConversationRequest(
                    conversationId = conversationModel.conversationServerId,
                    partnerId = it.get().userServerId,
                    itemType = conversationModel.itemType,
                    itemId = conversationModel.itemId
                )
            }
    }
}
