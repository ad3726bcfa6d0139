/*
 * Implements the inbox data source by combining locally stored user, partner and conversation
 * records with REST calls, and returns RxJava Observables. The list calls choose paging parameters
 * from a stored page hash and pass them through inboxParametersMapper to inboxApiRest. They also
 * pass every REST result through fetchAds before emitting it. Conversation creation builds a DTO
 * from the stored user and partner and the request fields, maps it to a REST request, and zips the
 * reply with the original message and request. The check and delete calls send conversation ids to
 * the server and turn the response into id lists or a success flag.
 */
package com.oblera.domain.messaging.repositories.source.inbox

import com.oblera.domain.messaging.database.dao.conversation.GetConversationListDAO
import com.oblera.domain.messaging.database.dao.partner.GetPartnerDAO
import com.oblera.domain.messaging.database.dao.user.GetUserDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.exceptions.ConversationDoesNotExistException
import com.oblera.domain.messaging.model.CreateConversationRequestMapper
import com.oblera.domain.messaging.repositories.mapper.CreateConversationApiMapper
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.model.dto.CreateConversationDTO
import com.oblera.domain.messaging.repositories.model.dto.DeleteConversationDTO
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.FetchAds
import com.oblera.domain.messaging.repositories.source.inbox.request.CreateConversationRequest

import io.reactivex.Observable

import java.net.HttpURLConnection

class InboxApiClient(
        private val userDAO: GetUserDAO,
        private val partnerDAO: GetPartnerDAO,
        internal val inboxApiRest: InboxApiRest,
        private val conversationsListDAO: GetConversationListDAO,
        internal val inboxParametersMapper: InboxParametersMapper,
        private val createConversationRequestMapper: CreateConversationRequestMapper,
        private val mapper: CreateConversationApiMapper,
        internal val fetchAds: FetchAds
) : InboxDataSource {

    /**
     * Refreshes the list starting from the pageHash of the newest stored conversation. When no
     * newest conversation exists, it falls back to initialiseConversationList, so an empty store
     * still gets a first page.
     */
    override fun getNewConversationList(userId: String): Observable<List<ConversationResult>> {
        return conversationsListDAO.executeNewestConversation()
                .map { optionalConversation -> Pair(optionalConversation, userId) }.toObservable()
                .flatMap { (first, second) ->
                    first.orNull
                            ?.let { newestConversation ->
                                inboxApiRest.inboxConversationList(second, inboxParametersMapper.apply(
                                        newestConversation.pageHash, true, true, true)
                                )
                                        .flatMap { inboxApiResult -> fetchAds.execute(inboxApiResult) }
                            }
                            ?: initialiseConversationList(userId)
                }
    }

    /**
     * Pages back through older results using the stored user's oldestPageHash, with all three
     * flags false. With no stored user it emits one empty list and makes no network call.
     */
    override fun getMoreConversationList(userId: String): Observable<List<ConversationResult>> {
        return userDAO.executeSingle().map { user -> user to userId }.toObservable()
                .flatMap { (first, second) ->
                    first.orNull?.let {
                        inboxApiRest.inboxConversationList(second, inboxParametersMapper.apply(
                                it.oldestPageHash, false, false, false)
                        ).flatMap { inboxApiResult -> fetchAds.execute(inboxApiResult) }
                    } ?: Observable.just(emptyList())
                }
    }

    override fun initialiseConversationList(userId: String): Observable<List<ConversationResult>> {
        // A first load has no paging anchor, so the hash and the first flag are null.
        return inboxApiRest.inboxConversationList(userId, inboxParametersMapper.apply(null, null, false, false))
                .flatMap { inboxApiResult -> fetchAds.execute(inboxApiResult) }
    }

    override fun createConversation(
            userId: String,
            message: MessageModel,
            request: ConversationRequest,
            subject: String?
    ): Observable<ConversationMessagesDTO> {

        // A request with no item type, item id or partner id fails at once with an error
        // Observable, before any DAO or network access.
        if (request.hasNoItemTypeItemIdAndPartnerId) {
            return Observable.error(
                    ConversationDoesNotExistException.createWrongRequest(request, message, subject)
            )
        } else {
            // The builder starts from the stored user through doIf, with a bare builder in the
            // second branch. A partner found for the request is then added to the same builder
            // instance, which the later map reuses.
            return userDAO.executeSingle()
                    .map { userModel ->
                        userModel.doIf({ user ->
                            CreateConversationDTO.builder()
                                    .user(user)
                        },{
                            CreateConversationDTO.builder()
                        })
                    }.flatMap { builder ->
                        partnerDAO.executeSingle(request)
                                .map { optional -> optional.ifPresent { builder.partner(it) } }
                                .map { builder }
                    }.map { builder: CreateConversationDTO.Builder -> builder
                            .itemType(request.itemType)
                            .itemId(request.itemId)
                            .partnerId(request.partnerId)
                            .subject(subject)
                            .message(message)
                            .build()
                    }.map(createConversationRequestMapper)
                    .flatMapObservable { createConversationRequest: CreateConversationRequest ->
                        inboxApiRest.createConversation(
                                userId,
                                createConversationRequest
                        )
                    }.flatMap {
                        // The single created conversation is wrapped in a list for
                        // executeMessages. zipWith then pairs the emission with the one-element
                        // Observable of message and request, so at most one result is emitted.
                        fetchAds.executeMessages(listOf(it))
                    }.zipWith(Observable.just(message to request), mapper)
        }
    }

    override fun checkConversations(userId: String): Observable<List<String>> {
        // The conversation list is read as soon as this method is called, not on subscription.
        // Conversations without a server id are dropped, and a missing list becomes empty, so no
        // request is sent.
        return (conversationsListDAO.executeUnsortedConversationListAtomic()
                .orNull
                ?.asSequence()
                ?.filter { it.conversationServerId != null }
                ?.map { it.conversationServerId!! }
                ?.toList()
                ?: emptyList<String>())
                .let { checkConversations(userId, it) }
    }

    override fun checkConversation(userId: String, conversationId: String): Observable<List<String>> {
        // An empty conversation id returns an empty list without calling the server.
        return if (conversationId.isEmpty()) Observable.just(emptyList())
        else checkConversations(userId, listOf(conversationId))
    }

    private fun checkConversations(userId: String, conversationIds: List<String>): Observable<List<String>> {

        // For example, with 60 stored ids, ids 51 to 60 are not checked in this call. The server's
        // deleteConversations list is what gets emitted.
        return if (conversationIds.isEmpty()) {
            Observable.just<List<String>>(
                    emptyList()
            )
        } else {
            // Only the first 50 ids are sent
            inboxApiRest.checkConversations(
                            userId,
                            conversationIds.take(50)
                    )
                    .map { it.deleteConversations }
        }
    }

    override fun deleteConversation(userId: String, conversationRequest: ConversationRequest, bulkRequestId: String?): Observable<DeleteConversationDTO> {
        // Without a conversationId nothing is sent and success is reported as true.
        return conversationRequest.conversationId?.let {
            inboxApiRest.deleteConversation(userId, it, bulkRequestId).map {
                // Success means the response code is exactly 204, so a 200 response still yields
                // false.
                DeleteConversationDTO(it.code() == HttpURLConnection.HTTP_NO_CONTENT)
            }
        } ?: Observable.just(DeleteConversationDTO(true))
    }

}
