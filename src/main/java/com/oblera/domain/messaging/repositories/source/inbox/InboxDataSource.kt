/*
 * Sets the contract shared by inbox sources, covering remote list pages, local database reads,
 * conversation checks, creation and deletion. Every method has a default: streams come back as
 * empty Observables or as Optional's empty Flowable and Single helpers, and populate methods do
 * nothing. An implementation therefore overrides only the operations it serves.
 */
package com.oblera.domain.messaging.repositories.source.inbox

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.model.dto.DeleteConversationDTO
import com.oblera.domain.messaging.repositories.source.ConversationRequest

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface InboxDataSource {

    fun getNewConversationList(userId: String): Observable<List<ConversationResult>> = Observable.empty()

    fun getMoreConversationList(userId: String): Observable<List<ConversationResult>> = Observable.empty()

    /**
     * Database reads are typed as Flowable or Single of Optional, unlike the Observable network
     * methods.
     */
    fun getConversationListFromDatabase(): Flowable<Optional<List<ConversationModel>>> = Optional.emptyFlowable()

    fun getSingleConversationsListFromDatabase(): Single<Optional<List<ConversationModel>>> = Optional.emptySingle()

    fun hasConversationsList(): Single<Optional<Boolean>> = Optional.emptySingle()

    fun initialiseConversationList(userId: String): Observable<List<ConversationResult>> = Observable.empty()

    fun populate(conversationList: List<ConversationResult>) {}

    fun populateRemovedConversation(userId: String, conversationRequest: ConversationRequest, remove: Boolean) {}

    fun populateDeleteConversations(conversationIdList: List<String>) {}

    fun checkConversations(userId: String): Observable<List<String>> = Observable.empty()

    fun checkConversation(userId: String, conversationId: String): Observable<List<String>> = Observable.empty()

    /**
     * subject may be null. Its meaning is left to the implementation.
     */
    fun createConversation(userId: String, message: MessageModel, request: ConversationRequest, subject: String?): Observable<ConversationMessagesDTO> = Observable.empty()

    /**
     * bulkRequestId may be null, matching the optional query parameter of
     * InboxApiRest.deleteConversation.
     */
    fun deleteConversation(userId: String, conversationRequest: ConversationRequest, bulkRequestId: String?): Observable<DeleteConversationDTO> = Observable.empty()

    /**
     * This populate overload takes a single ConversationMessagesDTO, while the other one takes a
     * whole list of ConversationResult.
     */
    fun populate(dto: ConversationMessagesDTO) {}

}
