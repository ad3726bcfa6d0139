/*
 * Reads one conversation's messages from the local database in three forms: a live Flowable
 * stream, a blocking Optional result, and a one-shot Single of unsent messages. The stream and
 * unsent-message reads take a ConversationRequest and pass the extractor two callbacks. One
 * callback takes a single conversation server id, and the other takes item type, item id and
 * partner id. Each callback runs the matching MessagingMessageDAO query through the handler for
 * its result type. The blocking reads bypass the extractor and take an id directly.
 */
package com.oblera.domain.messaging.database.dao.message

import androidx.arch.core.util.Function
import com.oblera.domain.messaging.base.Function3
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor
import com.oblera.domain.messaging.repositories.source.FlowableOptionalExtractorCallback
import io.reactivex.Flowable
import io.reactivex.Single

class GetMessagesListDAO(
    private val flowableDatabaseHandler: FlowableDatabaseHandler,
    private val atomicDatabaseHandler: AtomicDatabaseHandler,
    private val singleDatabaseHandler: SingleDatabaseHandler,
    private val requestExtractor: ConversationRequestExtractor
) {

    /**
     * The single-id branch binds its value as a server id string, so
     * getMessagesFromConversationIdFlowable matches it against conversations.conversationId and
     * not against a local row id. Room Flowable queries emit again whenever the messages table
     * changes, so subscribers see later inserts and updates.
     */
    fun execute(request: ConversationRequest): Flowable<Optional<List<MessageModel>>> =
        requestExtractor.execute(
            request,
            FlowableOptionalExtractorCallback.create(
                Function { conversationServerId ->
                    flowableDatabaseHandler.executeMessage { dao ->
                        dao.getMessagesFromConversationIdFlowable(
                            conversationServerId
                        )
                    }
                },
                Function3 { itemType, itemId, partnerId ->
                    flowableDatabaseHandler.executeMessage { dao ->
                        dao.getMessagesFromConversationInfoFlowable(
                            itemType,
                            itemId,
                            partnerId
                        )
                    }
                }
            )

        )

    /**
     * Matches messages.conversation directly against the local conversation row id, without any
     * lookup in the conversations table.
     */
    fun executeAtomic(conversationId: Long): Optional<List<MessageModel>> =
        atomicDatabaseHandler.executeMessages { dao ->
            dao.getMessagesFromConversationId(conversationId)
        }

    /**
     * Resolves the server id through the conversations subquery, so an unknown server id makes the
     * query return no rows.
     */
    fun executeAtomic(conversationServerId: String): Optional<List<MessageModel>> =
        atomicDatabaseHandler.executeMessages { dao ->
            dao.getMessagesFromConversationServerId(conversationServerId)
        }

    /**
     * Both branches pass IDLE_MESSAGE_STATUS, so only rows whose status is 5 or 1 come back,
     * whichever way the request identifies the conversation.
     */
    fun getIdleMessages(request: ConversationRequest): Single<Optional<List<MessageModel>>> =
        requestExtractor.execute(
            request,
            ConversationRequestExtractor.Callback.create(
                { conversationId ->
                    singleDatabaseHandler.executeMessageSingle { dao ->
                        dao.getIdleMessages(
                            conversationId,
                            IDLE_MESSAGE_STATUS
                        )
                    }
                },
                { itemType, itemId, partnerId ->
                    singleDatabaseHandler.executeMessageSingle { dao ->
                        dao.getIdleMessages(
                            itemType,
                            itemId,
                            partnerId,
                            IDLE_MESSAGE_STATUS
                        )
                    }
                }
            )
        )
}

/** Statuses of messages that were never sent: created (5) and sending (1). */
internal val IDLE_MESSAGE_STATUS = intArrayOf(5, 1)
