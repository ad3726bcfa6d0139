/*
 * Looks up stored messages by client id, server id or numeric id. Lookups run either synchronously
 * through the atomic handler, returning Optional, or as a Single through the single-database
 * handler. The two-argument atomic lookup falls back from client id to server id, and
 * lastMessageDate turns a missing date into zero.
 */
package com.oblera.domain.messaging.database.dao.message

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.MessageModel

import io.reactivex.Single

class GetMessageDAO(
        internal val atomicHandler: AtomicDatabaseHandler,
        private val singleDatabaseHandler: SingleDatabaseHandler
) {

    fun executeAtomic(messageServerId: String, ClientId: String?): Optional<MessageModel> {

        @Suppress("IfThenToElvis")
        return ClientId?.let {
            atomicHandler
                    .executeMessages { messageDao: MessagingMessageDAO ->
                        messageDao.getMessageFromClientId(it)
                    }
                    .flatMapOptionalIfNotPresent {
                        atomicHandler
                                .executeMessages { messageDao: MessagingMessageDAO ->
                                    messageDao.getMessageFromServerId(messageServerId)
                                }
                    }
        } ?: atomicHandler
                .executeMessages { messageDao: MessagingMessageDAO ->
                    messageDao.getMessageFromServerId(messageServerId)
                }
    }

    fun executeSingle(messageServerId: String): Single<Optional<MessageModel>> {
        return singleDatabaseHandler
                .executeMessageSingle { messageDao: MessagingMessageDAO ->
                    messageDao.getMessageFromServerIdSingle(messageServerId)
                }
    }

    fun lastMessageDate(conversationId: Long): Long = atomicHandler.executeMessages { messageDao: MessagingMessageDAO ->
        messageDao.getLastMessageDateFromConversationId(conversationId)
    }.getOrNull() ?: 0L

    fun executeSingle(messageId: Long): Single<Optional<MessageModel>> {
        return singleDatabaseHandler
                .executeMessageSingle { messageDao: MessagingMessageDAO ->
                    messageDao.getMessage(messageId)
                }
    }

    fun executeAtomic(ClientId: String?): Optional<MessageModel> {

        @Suppress("IfThenToElvis")
        return ClientId?.let {
            atomicHandler
                    .executeMessages { messageDao: MessagingMessageDAO ->
                        messageDao.getMessageFromClientId(it)
                    }
        } ?: Optional.empty()
    }

}
