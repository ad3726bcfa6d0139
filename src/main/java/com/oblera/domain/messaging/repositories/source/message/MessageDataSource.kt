/*
 * Every method has a default. Fetch and write calls return Observable.empty(), and populate
 * methods do nothing, so an implementation overrides only what it supports. Calling a fetch that
 * is not overridden completes with no items.
 */
package com.oblera.domain.messaging.repositories.source.message

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO
import com.oblera.domain.messaging.repositories.source.message.request.GetMessageRequest

import io.reactivex.Observable

interface MessageDataSource {

    fun getMessages(request: GetMessageRequest): Observable<ConversationMessagesDTO> = Observable.empty()

    fun setConversationAsRead(userId: String, conversationId: String): Observable<Boolean> = Observable.empty()

    fun setMessageAsRead(userId: String, conversationId: String, messageId: String): Observable<Boolean> = Observable.empty()

    fun replyMessage(userId: String, message: MessageModel, conversationId: String): Observable<MessageModel> =
        Observable.empty()

    fun populate(dto: ConversationMessagesDTO) {
    }

    fun populateMessage(message: MessageModel) {
    }

    /**
     * isRead is nullable, so implementations must handle a missing read state.
     */
    fun populateMessageAsRead(messageId: String, isRead: Boolean?) {
    }
}
