/*
 * Declares local message storage operations. It offers a Flowable stream of a conversation's
 * messages and Single lookups and writes whose results are wrapped in Optional. It also inherits
 * CloseSession.
 */
package com.oblera.domain.messaging.repositories.source.message

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.usecases.CloseSession

import io.reactivex.Flowable
import io.reactivex.Single

interface MessageDatabaseSource : CloseSession {

    fun getMessagesFromDatabase(request: ConversationRequest): Flowable<List<MessageModel>>

    fun markMessageAsReadInDatabase(messageId: String): Single<Optional<Boolean>>

    /**
     * Takes the numeric Long id, while markMessageAsReadInDatabase takes the String message id.
     */
    fun deleteMessage(messageId: Long): Single<Optional<Boolean>>

    fun getIdleMessages(request: ConversationRequest): Single<Optional<List<MessageModel>>>

    fun updateAttachmentStatus(id: Long, status: Int): Single<Optional<Boolean>>

    fun updateAttachmentStatusWithErrorPermissionAsIdle(): Single<Optional<Int>>
}
