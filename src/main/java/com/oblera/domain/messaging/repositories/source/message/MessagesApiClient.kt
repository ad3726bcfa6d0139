/*
 * Loads a conversation's messages from the REST service and sends replies and read receipts,
 * keeping the local message store in step through UpdateMessageDAO. getMessages chains the
 * request, an ad lookup and a mapper into one DTO. The reply and read paths update the local
 * message state first and call the server only after that succeeds.
 */
package com.oblera.domain.messaging.repositories.source.message

import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.exceptions.ConversationNotFoundException
import com.oblera.domain.messaging.repositories.mapper.ConversationMessagesApiMapper
import com.oblera.domain.messaging.repositories.mapper.MessageApiMapper
import com.oblera.domain.messaging.repositories.mapper.MessageTypeMapper
import com.oblera.domain.messaging.repositories.model.api.ReadMessage
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.source.FetchAds
import com.oblera.domain.messaging.repositories.source.message.request.GetMessageRequest
import com.oblera.domain.messaging.utils.observableJust

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import retrofit2.HttpException

class MessagesApiClient constructor(
        private val messagesApiRest: MessageApiRest,
        private val conversationMessagesApiMapper: ConversationMessagesApiMapper,
        private val messageApiMapper: MessageApiMapper,
        private val updateMessageDAO: UpdateMessageDAO,
        private val fetchAds: FetchAds,
        private val mapper: MessageTypeMapper
) : MessageDataSource {

    /**
     * The API result is paired with the ads fetched for its conversation; if conversationApiResult
     * is null, fetchAds gets an empty list. The pair is then zipped with the request type, and
     * since Observable.just emits once, zip yields at most one DTO.
     */
    override fun getMessages(request: GetMessageRequest): Observable<ConversationMessagesDTO>
            =
            request.execute(messagesApiRest)
                    .flatMap { conversationMessageApiResult ->
                        fetchAds.executeMessages(listOfNotNull(conversationMessageApiResult.conversationApiResult)).map { Pair(conversationMessageApiResult, it) }
                    }
                    .zipWith(Observable.just(request.type), conversationMessagesApiMapper)
                    // A 404 from the server means the conversation no longer exists
                    .onErrorResumeNext(Function<Throwable, ObservableSource<out ConversationMessagesDTO>> {
                        // Only a 404 HttpException is replaced with ConversationNotFoundException;
                        // a 500, or an error that is not an HttpException, is re-emitted
                        // unchanged.
                        when (it) {
                            is HttpException -> if (it.code() == 404) Observable.error(ConversationNotFoundException()) else Observable.error(it)
                            else -> Observable.error(it)
                        }
                    })


    /**
     * The reply is posted only after markSending succeeds, and messageApiMapper combines the
     * server response with the original message to build the emitted model.
     */
    override fun replyMessage(userId: String, message: MessageModel, conversationId: String): Observable<MessageModel> =
            updateMessageDAO.markSending(message)
                    .flatMapObservable {
                        messagesApiRest.replyMessage(
                                userId,
                                conversationId,
                                ReplyMessageApiRequest(message, mapper)
                        ).zipWith(
                                observableJust(message),
                                messageApiMapper)
                    }

    /**
     * The emitted Boolean is the response's isSuccessful flag rather than its body.
     */
    override fun setConversationAsRead(userId: String, conversationId: String): Observable<Boolean> =
            messagesApiRest.setConversationAsRead(userId, conversationId).map { it.isSuccessful }

    /**
     * If either markSendingRead or the server call fails, markComplete is called for the message
     * id, and the original error still goes downstream.
     */
    override fun setMessageAsRead(userId: String, conversationId: String, messageId: String): Observable<Boolean> =
            updateMessageDAO.markSendingRead(messageId)
                    .flatMapObservable { messagesApiRest.setMessageAsRead(userId, conversationId, messageId, ReadMessage.create()).map { it.isSuccessful } }
                    .doOnError { updateMessageDAO.markComplete(messageId) }
}
