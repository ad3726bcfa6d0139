/*
 * Declares the Room queries on the messages table that the message DAOs call. A conversation is
 * identified by its local row id, or through subqueries on its server id or on item type, item id
 * and partner. Lookups exist in nullable, Single and Flowable forms. Status updates and deletes
 * return the number of rows they affected. The shared SQL fragments are spliced together, so their
 * leading and trailing spaces keep the joined statements valid.
 */
package com.oblera.domain.messaging.database.dao.message

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.oblera.domain.messaging.database.model.MessageModel
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class MessagingMessageDAO {
    companion object {
        /**
         * Maps a conversation server id, the conversations.conversationId column, to local
         * conversation row ids, and binds the :conversationServerId parameter.
         */
        private const val SELECT_FROM_CONVERSATION_ID =
            " (select id from conversations where conversationId == :conversationServerId) "
        /**
         * The :partnerId parameter is compared with partners.userServerId, so callers pass a
         * partner's server user id, not a partners row id.
         */
        private const val SELECT_FROM_CONVERSATION_INFO =
            " (select id from conversations where itemType == :itemType and itemId == :itemId and partnerId in (select id from partners where userServerId = :partnerId)) "
        /**
         * Ends in "in " so that one of the subqueries above can be appended directly.
         */
        private const val SELECT_FROM_MESSAGES_WHERE_CONVERSATION_IN =
            "select * from messages where conversation in "

        /**
         * With limit 1, a duplicated clientId still yields a single row.
         */
        const val SELECT_FROM_MESSAGES_WHERE_CLIENT_MESSAGE_ID_LIMIT_1 =
            "select * from messages where clientId == :clientId limit 1"

        const val SELECT_FROM_MESSAGES_WHERE_MESSAGE_ID_SERVER_ID_LIMIT_1 =
            "select * from messages where messageId == :serverId limit 1"
    }

    /**
     * Returns the row id that Room assigns to the inserted row.
     */
    @Insert
    abstract fun insertMessage(message: MessageModel): Long

    /**
     * Matches the row by primary key and returns how many rows were updated, which is 0 if no row
     * has that id.
     */
    @Update
    abstract fun updateMessage(message: MessageModel): Int

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from messages where id == :id")
    abstract fun getMessageAtomic(id: Long): MessageModel?

    @Query("select * from messages where id == :id")
    abstract fun getMessage(id: Long): Single<MessageModel>

    /**
     * Uses the same SQL as the constant used by getMessageFromServerId, but wrapped in a Single,
     * which errors instead of emitting when no row matches.
     */
    @Query("select * from messages where messageId == :serverId limit 1")
    abstract fun getMessageFromServerIdSingle(serverId: String): Single<MessageModel>

    @Query(SELECT_FROM_MESSAGES_WHERE_MESSAGE_ID_SERVER_ID_LIMIT_1)
    abstract fun getMessageFromServerId(serverId: String): MessageModel?

    @Query(SELECT_FROM_MESSAGES_WHERE_CLIENT_MESSAGE_ID_LIMIT_1)
    abstract fun getMessageFromClientId(clientId: String): MessageModel?

    @Query("select max(date) from messages where conversation = :conversationId")
    abstract fun getLastMessageDateFromConversationId(conversationId: Long): Long

    /**
     * The parameter name must stay conversationServerId, because the spliced subquery binds
     * :conversationServerId.
     */
    @Query(SELECT_FROM_MESSAGES_WHERE_CONVERSATION_IN + SELECT_FROM_CONVERSATION_ID)
    abstract fun getMessagesFromConversationServerId(conversationServerId: String): List<MessageModel>

    /**
     * Uses the same SQL as getMessagesFromConversationServerId, but emits a fresh list each time
     * the messages table changes.
     */
    @Query(SELECT_FROM_MESSAGES_WHERE_CONVERSATION_IN + SELECT_FROM_CONVERSATION_ID)
    abstract fun getMessagesFromConversationIdFlowable(conversationServerId: String): Flowable<List<MessageModel>>

    /**
     * Matches conversations by item and partner server user id, and emits again on changes to the
     * messages table.
     */
    @Query(SELECT_FROM_MESSAGES_WHERE_CONVERSATION_IN + SELECT_FROM_CONVERSATION_INFO)
    abstract fun getMessagesFromConversationInfoFlowable(
        itemType: String,
        itemId: String,
        partnerId: String
    ): Flowable<List<MessageModel>>

    /**
     * Compares the local conversation row id directly, with no subquery.
     */
    @Query("select * from messages where conversation == :conversationId")
    abstract fun getMessagesFromConversationId(conversationId: Long): List<MessageModel>

    /**
     * Room expands the statuses array into one placeholder per element. For example, [5, 1]
     * becomes "status in (5, 1)", and an empty array matches nothing.
     */
    @Query(
        "select * from messages where conversation in " +
                SELECT_FROM_CONVERSATION_ID +
                " and messages.status in (:statuses)"
    )
    abstract fun getIdleMessages(conversationId: String, statuses: IntArray): Single<List<MessageModel>>

    @Query(
        "select * from messages where conversation in " +
                SELECT_FROM_CONVERSATION_INFO +
                " and messages.status in (:statuses)"
    )
    /**
     * Uses the same status filter as the overload above, but selects conversations by item type,
     * item id and partner server user id.
     */
    abstract fun getIdleMessages(
        itemType: String,
        itemId: String,
        partnerId: String,
        statuses: IntArray
    ): Single<List<MessageModel>>


    /**
     * Skips rows without a server id, orders by the server timestamp descending and keeps one row,
     * so it returns the newest match, or null when there is none.
     */
    @Query(
        "select * from messages where conversation in " +
                SELECT_FROM_CONVERSATION_INFO +
                "and messageId is not null order by timestampFromMessageServerId desc limit 1"
    )
    /**
     * The subquery constant ends with a space, which keeps it separate from the "and" that follows
     * in the concatenated SQL.
     */
    abstract fun getNewestMessageWithServerIdFromConversationInfo(
        itemType: String,
        itemId: String,
        partnerId: String
    ): MessageModel?

    @Query(
        "select * from messages where conversation in " +
                SELECT_FROM_CONVERSATION_ID +
                "and messageId is not null order by timestampFromMessageServerId desc limit 1"
    )
    /**
     * Uses the same filter and newest-first ordering as the item/partner variant, but finds the
     * conversation by its server id.
     */
    abstract fun getNewestMessageWithServerIdFromConversationServerId(conversationServerId: String): MessageModel?

    @Query("update messages set attachmentStatus = :status where messageId = :serverId")
    abstract fun updateAttachmentStatus(serverId: String, status: Int): Int

    /**
     * Targets a single row by local id, so it returns 1 when the row exists and 0 when it does
     * not.
     */
    @Query("update messages set attachmentStatus = :status where id = :messageId")
    abstract fun updateAttachmentStatus(messageId: Long, status: Int): Int

    /**
     * Changes every row carrying this server message id, and returns how many rows were changed.
     */
    @Query("update messages set status = :status where messageId = :serverId")
    abstract fun updateMessageStatus(serverId: String, status: Int): Int

    @Query("update messages set status = :status where id = :messageId")
    abstract fun updateMessageStatus(messageId: Long, status: Int): Int

    /**
     * Applies to the whole table. For example, with rows in attachment statuses 1, 2 and 1,
     * calling it with fromStatus 1 and toStatus 4 changes two rows and returns 2.
     */
    @Query("update messages set attachmentStatus = :toStatus where attachmentStatus = :fromStatus")
    abstract fun markAttachmentStatusAsIf(fromStatus: Int, toStatus: Int): Int

    /**
     * Acts as a compare-and-set on one row. It returns 0 when the row is missing or its attachment
     * status is no longer fromStatus.
     */
    @Query("update messages set attachmentStatus = :toStatus where id = :messageId and attachmentStatus = :fromStatus")
    abstract fun markAttachmentStatusAsIf(messageId: Long, fromStatus: Int, toStatus: Int): Int

    /**
     * A const subquery can be interpolated into the annotation string. The statement deletes every
     * message of the conversation with this server id.
     */
    @Query("delete from messages where conversation in $SELECT_FROM_CONVERSATION_ID")
    abstract fun deleteMessages(conversationServerId: String): Int

    /**
     * Deletes all messages of conversations matched by item type, item id and partner server user
     * id.
     */
    @Query("delete from messages where conversation in $SELECT_FROM_CONVERSATION_INFO")
    abstract fun deleteMessages(itemType: String, itemId: String, partnerId: String): Int

    /**
     * Empties the messages table and returns the number of rows removed.
     */
    @Query("delete from messages")
    abstract fun deleteAllMessages(): Int

    @Query("delete from messages where id = :id")
    abstract fun deleteMessage(id: Long): Int
}
