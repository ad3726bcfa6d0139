/*
 * Deletes every conversation in the bulk selection under one shared bulkRequestId, emitting each
 * conversation with its deletion status.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.database.model.ConversationModel

import io.reactivex.Observable

class DeleteConversationList(
    private val messagingAgent: MessagingAgent,
    private val bulkSelection: BulkSelection,
    private val conversationRequestFromConversationModel: ConversationRequestFromConversationModel
){
    /**
     * The selection list is flattened to single conversations, each mapped to a server-side
     * request; pairing keeps the model beside its request so each emitted status can name its
     * conversation.
     */
    fun execute(bulkRequestId: String): Observable<Pair<ConversationModel, Boolean>> {
        return bulkSelection.conversationList()
            .flatMapIterable { it.get() }
            .flatMap { conversation ->
                conversationRequestFromConversationModel.execute(conversation)
                    .map { request -> Pair(conversation, request) }
            }
            .flatMap {
                messagingAgent.deleteConversation(requireNotNull(it.second), bulkRequestId)
                    .map { status ->
                        if (status) {
                            bulkSelection.removeConversation(requireNotNull(it.first))
                        }
                        Pair(requireNotNull(it.first), status)
                    }
            }
    }
}
