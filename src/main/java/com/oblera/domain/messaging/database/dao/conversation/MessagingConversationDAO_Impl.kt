/*
 * Implements the conversation DAO by hand over the database's query and compiled-statement APIs.
 * Every read goes through list, which turns each cursor row into a ConversationModel with read.
 * The one, single and flowable helpers narrow that to the first row, and flowable and
 * getConversationList re-run their query on the query executor whenever conversations or partners
 * change. Writes go through write, or through insert and update with the ContentValues built by
 * values, each inside its own transaction. Partner, message and user lookups are forwarded to the
 * sibling DAOs of the same database.
 */
package com.oblera.domain.messaging.database.dao.conversation

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.room.EmptyResultSetException
import androidx.room.RxRoom

import com.oblera.domain.messaging.database.MessagingDatabase
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.HeaderEmbeddedModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.database.model.RealTimeEmbeddedModel
import com.oblera.domain.messaging.database.model.UserModel
import com.oblera.domain.messaging.database.typeconverter.DateTypeConverter
import com.oblera.domain.messaging.database.typeconverter.IntegrationContextListConverter
import com.oblera.domain.messaging.database.typeconverter.ListOfStringTypeConverter
import com.oblera.domain.messaging.database.typeconverter.MessageTemplateListConverter

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * The conversations table as the migrations leave it at version 10. A partner id given as a
 * String is the partner's server id (partners.userServerId); a Long one is the local partners.id.
 */
class MessagingConversationDAO_Impl(private val __db: MessagingDatabase) : MessagingConversationDAO() {

    /**
     * The four converters map list and date fields to and from their column values; read and
     * values share these instances.
     */
    private val dates = DateTypeConverter()
    private val integrationContexts = IntegrationContextListConverter()
    private val strings = ListOfStringTypeConverter()
    private val templates = MessageTemplateListConverter()
    /** Queries of the flowables run on Room's query executor, as Room's own flowables do, whatever thread subscribes. */
    private val queries = Schedulers.from(__db.queryExecutor)

    /**
     * Reads every row of the cursor into a list and closes the cursor even if read throws; an
     * empty result gives an empty list. generateSequence stops at the first null, which happens
     * only when the cursor runs out, because read never returns null.
     */
    private fun list(sql: String, vararg args: Any?): List<ConversationModel> =
            __db.query(sql, args).use { cursor -> generateSequence { if (cursor.moveToNext()) read(cursor) else null }.toList() }

    /**
     * For example, BY_ID becomes "SELECT * FROM conversations WHERE id = ? LIMIT 1". The result is
     * null when no row matches, and the given SQL must not already carry a LIMIT.
     */
    private fun one(sql: String, vararg args: Any?): ConversationModel? = list("$sql LIMIT 1", *args).firstOrNull()

    /**
     * Emits on subscription and after each change to conversations or partners, re-running the
     * query on the query executor. When no row matches, the Maybe completes empty and that change
     * emits nothing, so the !! in map never sees null.
     */
    private fun flowable(sql: String, vararg args: Any?): Flowable<ConversationModel> =
            RxRoom.createFlowable(__db, TABLE, "partners").observeOn(queries)
                    .flatMapMaybe { Maybe.fromCallable<ConversationModel?> { one(sql, *args) } }.map { it!! }

    /**
     * The query is deferred to subscription, and the Single fails with EmptyResultSetException
     * when no row matches, as Room's own Single queries do.
     */
    private fun single(sql: String, vararg args: Any?): Single<ConversationModel> = Single.fromCallable {
        one(sql, *args) ?: throw EmptyResultSetException("Query returned empty result set: $sql")
    }

    /**
     * Binds args to the placeholders in order, counting from 1. A null binds NULL, a Long or an
     * Int binds an integer, and anything else, such as a String, binds its toString(). Returns the
     * number of rows the statement changed.
     */
    private fun write(sql: String, vararg args: Any?): Int {
        __db.beginTransaction()
        try {
            val statement = __db.compileStatement(sql)
            val changed = statement.use {
                args.forEachIndexed { index, arg ->
                    when (arg) {
                        null -> statement.bindNull(index + 1)
                        is Long -> statement.bindLong(index + 1, arg)
                        is Int -> statement.bindLong(index + 1, arg.toLong())
                        else -> statement.bindString(index + 1, arg.toString())
                    }
                }
                statement.executeUpdateDelete()
            }
            // Marks the transaction for commit; if any step above throws, endTransaction in
            // finally rolls it back.
            __db.setTransactionSuccessful()
            return changed
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Columns are found by name, so the column order of SELECT * does not matter, but each named
     * column must exist or getColumnIndexOrThrow throws.
     */
    private fun read(c: Cursor): ConversationModel {
        fun string(column: String) = c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(column: String) = c.getColumnIndexOrThrow(column).let { if (c.isNull(it)) null else c.getLong(it) }
        // The header is null only when title, content and showMoreText are all NULL; a header
        // without an updatedAt timestamp gets the current time.
        val header = if (string("header_title") == null && string("header_content") == null && string("header_showMoreText") == null) null
        else HeaderEmbeddedModel(string("header_title"), string("header_content"), string("header_showMoreText"),
                dates.fromTimestamp(long("header_updatedAt")) ?: Date())
        // The real-time part exists only when realTime_status is set; isTyping is true only for a
        // stored 1, so NULL reads as false.
        val realTime = string("realTime_status")?.let {
            RealTimeEmbeddedModel(it, string("realTime_jid"), long("realTime_isTyping") == 1L,
                    dates.fromTimestamp(long("realTime_updateAt")) ?: Date())
        }
        // The !! fields (id, partnerId, itemId, itemType, both counts and initializedStatus) throw
        // NullPointerException on a NULL column. The boolean flags compare with 0, so any nonzero
        // value, and also NULL, reads as true.
        return ConversationModel(
                id = long("id")!!,
                partnerId = long("partnerId")!!,
                itemId = string("itemId")!!,
                itemType = string("itemType")!!,
                itemPrice = string("itemPrice"),
                itemImage = string("itemImage"),
                itemName = string("itemName"),
                integrationContextList = integrationContexts.listFromString(string("integrationContextList")),
                conversationServerId = string("conversationId"),
                header = header,
                lastMessagePreview = string("lastMessagePreview"),
                lastMessageDate = dates.fromTimestamp(long("lastMessageDate")),
                pageHash = string("pageHash"),
                isAvailable = long("isAvailable") != 0L,
                lastMessageAttachmentCount = long("lastMessageAttachmentCount")!!.toInt(),
                unreadMessages = long("unreadMessages")!!.toInt(),
                realTime = realTime,
                shouldLoadMoreConversations = long("shouldLoadMoreConversations") != 0L,
                selectedToBulkDeletion = long("selectedToBulkDeletion") != 0L,
                itemIntegrationList = strings.listFromString(string("itemIntegration")),
                initializedStatus = long("initializedStatus")!!.toInt(),
                messageTemplateList = templates.listFromString(string("messageTemplateList")))
    }

    /**
     * The id is left out when it is 0, so the database assigns a new one on insert; any other id
     * is written, and with CONFLICT_REPLACE the row holding that id is replaced.
     */
    private fun values(conversation: ConversationModel) = ContentValues().apply {
        if (conversation.id != 0L) put("id", conversation.id)
        put("partnerId", conversation.partnerId)
        put("itemId", conversation.itemId)
        put("itemType", conversation.itemType)
        put("itemPrice", conversation.itemPrice)
        put("itemImage", conversation.itemImage)
        put("itemName", conversation.itemName)
        // A null converter result is stored as the text [] rather than as NULL;
        // messageTemplateList below does the same.
        put("integrationContextList", integrationContexts.stringFromList(conversation.integrationContextList) ?: "[]")
        put("conversationId", conversation.conversationServerId)
        put("lastMessagePreview", conversation.lastMessagePreview)
        put("lastMessageDate", dates.dateToTimestamp(conversation.lastMessageDate))
        put("pageHash", conversation.pageHash)
        put("isAvailable", if (conversation.isAvailable) 1 else 0)
        put("lastMessageAttachmentCount", conversation.lastMessageAttachmentCount)
        put("unreadMessages", conversation.unreadMessages)
        put("shouldLoadMoreConversations", if (conversation.shouldLoadMoreConversations) 1 else 0)
        put("selectedToBulkDeletion", if (conversation.selectedToBulkDeletion) 1 else 0)
        put("itemIntegration", strings.stringFromList(conversation.itemIntegrationList))
        put("initializedStatus", conversation.initializedStatus)
        put("messageTemplateList", templates.stringFromList(conversation.messageTemplateList) ?: "[]")
        put("header_title", conversation.header?.title)
        put("header_content", conversation.header?.content)
        put("header_showMoreText", conversation.header?.showMoreText)
        put("header_updatedAt", dates.dateToTimestamp(conversation.header?.updatedAt))
        put("realTime_status", conversation.realTime?.status)
        put("realTime_jid", conversation.realTime?.jid)
        // NULL when there is no real-time part; otherwise 1 or 0 for typing.
        put("realTime_isTyping", conversation.realTime?.let { if (it.isTyping) 1 else 0 })
        put("realTime_updateAt", dates.dateToTimestamp(conversation.realTime?.updateAt))
    }

    override fun getUnsortedConversationListAtomic() = list("SELECT * FROM conversations")

    /**
     * Re-queries the whole sorted list at subscription and after each change to conversations or
     * partners. Conversations without a lastMessageDate sort last under DESC, because SQLite
     * orders NULL lowest.
     */
    override fun getConversationList(): Flowable<List<ConversationModel>> =
            RxRoom.createFlowable(__db, TABLE, "partners").observeOn(queries).map { list(SELECT_SORTED) }

    override fun getSingleConversationList(): Single<List<ConversationModel>> = Single.fromCallable { list(SELECT_SORTED) }

    override fun getConversationFlowable(conversationId: String) = flowable(BY_SERVER_ID, conversationId)

    override fun getConversationSingle(conversationId: String) = single(BY_SERVER_ID, conversationId)

    override fun getConversationFlowable(id: Long) = flowable(BY_ID, id)

    override fun getConversation(conversationId: String) = one(BY_SERVER_ID, conversationId)

    /**
     * Picks the row with the latest lastMessageDate and fails with EmptyResultSetException when
     * the table is empty.
     */
    override fun getNewestConversation() = single("SELECT * FROM conversations ORDER BY lastMessageDate DESC")

    /**
     * Only rows that have a server conversationId count; NULL dates come first under ASC, so an
     * undated server conversation wins over a dated one.
     */
    override fun getOldestConversation() =
            one("SELECT * FROM conversations WHERE conversationId IS NOT NULL ORDER BY lastMessageDate ASC")

    override fun getConversationAtomic(conversationId: String) = one(BY_SERVER_ID, conversationId)

    override fun getConversation(id: Long) = one(BY_ID, id)

    override fun getConversationFromServerId(serverConversationId: String) = one(BY_SERVER_ID, serverConversationId)

    override fun getMessageFromServerId(serverId: String): MessageModel? = __db.messageDAO.getMessageFromServerId(serverId)

    override fun getConversationByItemIdAndPartnerId(itemId: String, partnerId: String) =
            one("SELECT * FROM conversations WHERE itemId = ? AND $PARTNER", itemId, partnerId)

    /**
     * The arguments are passed in a different order from the parameters because BY_INFO binds
     * itemType, then itemId, then the partner.
     */
    override fun getConversation(partnerId: String, itemType: String, itemId: String) = one(BY_INFO, itemType, itemId, partnerId)

    override fun getConversationFlowable(partnerId: String, itemType: String, itemId: String) =
            flowable(BY_INFO, itemType, itemId, partnerId)

    override fun getConversationSingle(partnerId: String, itemType: String, itemId: String) =
            single(BY_INFO, itemType, itemId, partnerId)

    override fun bulkSelectionConversationList() = list("SELECT * FROM conversations WHERE selectedToBulkDeletion = 1")

    /**
     * A null partner id gives null without a query.
     */
    override fun getPartner(partnerId: String?): PartnerModel? = partnerId?.let { __db.partnerDAO.getPartnerAtomic(it) }

    override fun insertPartner(partner: PartnerModel) = __db.partnerDAO.insertPartner(partner)

    override fun updatePartner(partner: PartnerModel) {
        __db.partnerDAO.updatePartner(partner)
    }

    override fun getPartnerFromConversationId(conversationId: String?): PartnerModel? =
            conversationId?.let { __db.partnerDAO.getPartnerFromConversationId(it) }

    /**
     * CONFLICT_REPLACE deletes any row that clashes on id or on the unique conversationId, then
     * inserts the new one. It returns the new row id, or -1 on failure, so a replaced conversation
     * that was given id 0 gets a new local id.
     */
    override fun insertConversation(conversation: ConversationModel): Long {
        __db.beginTransaction()
        try {
            val id = __db.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values(conversation))
            __db.setTransactionSuccessful()
            return id
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Matches on the local id only and returns how many rows changed, 0 when no row has that id.
     * CONFLICT_ABORT makes a clash on the unique conversationId throw instead of replacing the
     * other row.
     */
    override fun updateConversation(conversation: ConversationModel): Int {
        __db.beginTransaction()
        try {
            val changed = __db.openHelper.writableDatabase.update(TABLE, SQLiteDatabase.CONFLICT_ABORT, values(conversation),
                    "id = ?", arrayOf(conversation.id))
            __db.setTransactionSuccessful()
            return changed
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Each conversation is updated in its own transaction, and the result is the total number of
     * rows changed; for example, three matched rows give 3. A failure part-way leaves the earlier
     * updates committed.
     */
    override fun updateConversations(conversations: List<ConversationModel>) = conversations.sumOf { updateConversation(it) }

    /**
     * Matches every conversation about that item, across all partners, and marks each one
     * available again.
     */
    override fun updateItemData(id: String, type: String, name: String?, price: String?, image: String?) {
        write("UPDATE conversations SET itemName = ?, itemPrice = ?, itemImage = ?, isAvailable = 1 WHERE itemId = ? AND itemType = ?",
                name, price, image, id, type)
    }

    override fun updateItemDataWithIntegrations(id: String, type: String, name: String?, price: String?, image: String?,
                                                integrationList: String) {
        write("UPDATE conversations SET itemName = ?, itemPrice = ?, itemImage = ?, itemIntegration = ?, isAvailable = 1 " +
                "WHERE itemId = ? AND itemType = ?", name, price, image, integrationList, id, type)
    }

    override fun updateUser(user: UserModel) = __db.userDAO.updateUser(user)

    /**
     * Keyed by the server conversationId, so a conversation that has none is not reached.
     */
    override fun updateMessageTemplateList(conversationId: String, messageTemplateJson: String) {
        write("UPDATE conversations SET messageTemplateList = ? WHERE conversationId = ?", messageTemplateJson, conversationId)
    }

    /**
     * The template text binds to SET first, then itemType, itemId and the partner's server id, in
     * placeholder order.
     */
    override fun updateMessageTemplateList(partnerId: String, itemId: String, itemType: String, messageTemplateJson: String) {
        write("UPDATE conversations SET messageTemplateList = ? WHERE itemType = ? AND itemId = ? AND $PARTNER",
                messageTemplateJson, itemType, itemId, partnerId)
    }

    override fun markAllConversationListAsSelectedToBulkDeletion() {
        write("UPDATE conversations SET selectedToBulkDeletion = 1")
    }

    override fun markConversationAsSelectedToBulkDeletion(conversationId: String) {
        write("UPDATE conversations SET selectedToBulkDeletion = 1 WHERE conversationId = ?", conversationId)
    }

    /**
     * This overload takes the local partner id and compares partnerId directly, unlike the String
     * overloads, which go through partners.
     */
    override fun markConversationAsSelectedToBulkDeletion(itemId: String, itemType: String, partnerId: Long) {
        write("UPDATE conversations SET selectedToBulkDeletion = 1 WHERE itemId = ? AND itemType = ? AND partnerId = ?",
                itemId, itemType, partnerId)
    }

    override fun markConversationListAsNotSelectedToBulkDeletion() {
        write("UPDATE conversations SET selectedToBulkDeletion = 0")
    }

    override fun markConversationAsNotSelectedToBulkDeletion(conversationId: String) {
        write("UPDATE conversations SET selectedToBulkDeletion = 0 WHERE conversationId = ?", conversationId)
    }

    override fun markConversationAsNotSelectedToBulkDeletion(itemId: String, itemType: String, partnerId: Long) {
        write("UPDATE conversations SET selectedToBulkDeletion = 0 WHERE itemId = ? AND itemType = ? AND partnerId = ?",
                itemId, itemType, partnerId)
    }

    /**
     * Returns the number of rows deleted; with the unique index on conversationId, that is 0 or 1.
     */
    override fun deleteConversation(conversationId: String) = write("DELETE FROM conversations WHERE conversationId = ?", conversationId)

    override fun deleteConversation(partnerId: String, itemType: String, itemId: String) =
            write("DELETE FROM conversations WHERE itemType = ? AND itemId = ? AND $PARTNER", itemType, itemId, partnerId)

    override fun deleteAllConversations() = write("DELETE FROM conversations")

    override fun markItemAsNotAvailable(itemId: String) {
        write("UPDATE conversations SET isAvailable = 0 WHERE itemId = ?", itemId)
    }

    override fun markItemAsNotAvailable(itemType: String, itemId: String) {
        write("UPDATE conversations SET isAvailable = 0 WHERE itemType = ? AND itemId = ?", itemType, itemId)
    }

    override fun markConversationAsShouldNotLoadMoreConversations(conversationId: String) {
        write("UPDATE conversations SET shouldLoadMoreConversations = 0 WHERE conversationId = ?", conversationId)
    }

    /**
     * Clears the typing flag and turns a 'typing' status back into 'connected'; any other status,
     * or NULL, stays as it is.
     */
    override fun invalidateStaleTyping(conversationId: String) {
        write("UPDATE conversations SET realTime_isTyping = 0, realTime_status = CASE WHEN realTime_status = 'typing' " +
                "THEN 'connected' ELSE realTime_status END WHERE conversationId = ?", conversationId)
    }

    /**
     * Returns every conversation with the partner whose server id is given, unsorted.
     */
    override fun getConversationsByPartnerId(partnerId: String) = list("SELECT * FROM conversations WHERE $PARTNER", partnerId)

    override fun getUser(): UserModel? = __db.userDAO.user

    companion object {
        private const val TABLE = "conversations"
        /**
         * Matches by the partner's server id, so a server id with no partner row matches no
         * conversation.
         */
        private const val PARTNER = "partnerId IN (SELECT id FROM partners WHERE userServerId = ?)"
        private const val BY_ID = "SELECT * FROM conversations WHERE id = ?"
        private const val BY_SERVER_ID = "SELECT * FROM conversations WHERE conversationId = ?"
        private const val BY_INFO = "SELECT * FROM conversations WHERE itemType = ? AND itemId = ? AND $PARTNER"
        private const val SELECT_SORTED = "SELECT * FROM conversations ORDER BY lastMessageDate DESC"
    }
}
