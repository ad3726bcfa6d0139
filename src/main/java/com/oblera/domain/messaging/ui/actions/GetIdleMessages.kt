/*
 * Refreshes a conversation's messages through the messaging agent before reading them. The read
 * either lists idle messages, reset to created status, or re-checks whether a given message has
 * failed. Both public methods start with updateConversation, whose errors are swallowed, so the
 * read still happens on whatever data is stored.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Single
import timber.log.Timber

class GetIdleMessages(private val messagingAgent: MessagingAgent,
                      private val getMessageDAO: GetMessageDAO) {

    private fun updateConversation(request: ConversationRequest): Single<Boolean> {
        // A failed refresh is logged and replaced by true, so callers cannot tell it apart from a
        // successful one.
        return messagingAgent.initialiseConversationMessages(request)
                .onErrorResumeNext { error ->
                    Timber.e(error)
                    Single.just(true)
                }
    }

    fun checkIfMessageStatusHasFailed(request: ConversationRequest,
                                      message: Message): Single<Optional<MessageModel>> {
        return updateConversation(request)
                .flatMap {
                    // The DAO lookup runs synchronously inside flatMap, after the refresh has
                    // finished.
                    getMessageDAO.executeAtomic(message.clientId).let { messageModelOptional ->
                        val messageModel = messageModelOptional.getOrNull()
                        // A stored message whose status is not failed yields an empty Optional. A
                        // failed message yields that message. A message that is not found passes
                        // the DAO's Optional through unchanged.
                        if (messageModel != null && messageModel.isStatusFailed().not()) {
                            return@flatMap Optional.emptySingle<MessageModel>()
                        } else {
                            return@flatMap Single.just(messageModelOptional)
                        }
                    }
                }
    }

    fun execute(request: ConversationRequest): Single<List<MessageModel>> {
        return updateConversation(request)
                .flatMap {
                    messagingAgent.getIdleMessages(request)
                            .map {
                                // Every idle message is switched to created status in place before
                                // the list is emitted. An absent result becomes an empty list.
                                it.getOrNull()?.apply {
                                    forEach {
                                        it.setStatusCreated()
                                    }
                                } ?: listOf()
                            }
                }
    }
}
