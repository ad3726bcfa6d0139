/*
 * Supplies the open helper and the DAOs of the messaging database. The delegate declares version
 * 10. For a new file, Room calls createAllTables, which runs the user, partner, conversation and
 * message DDL with their indexes and records the identity hash; older files go through Room's
 * migrations. Each of the four DAOs receives this instance, and the invalidation tracker watches
 * those same four tables so observers learn of committed changes.
 */
package com.oblera.domain.messaging.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO_Impl
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO_Impl
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO_Impl
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO_Impl

/**
 * The database Room builds for MessagingDatabase (found by this name), with the version 10 schema
 * that MessagingDatabaseMigrations.kt leads to.
 */
class MessagingDatabase_Impl : MessagingDatabase() {

    /**
     * Each DAO is built on first use and reused afterwards.
     */
    override val conversationDAO: MessagingConversationDAO by lazy { MessagingConversationDAO_Impl(this) }
    override val messageDAO: MessagingMessageDAO by lazy { MessagingMessageDAO_Impl(this) }
    override val userDAO: MessagingUserDAO by lazy { MessagingUserDAO_Impl(this) }
    override val partnerDAO: MessagingPartnerDAO by lazy { MessagingPartnerDAO_Impl(this) }

    @Suppress("DEPRECATION")
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(10) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(createUserSqlVersion8())
                db.execSQL(createPartnerSqlVersion8())
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_partners_userServerId ON partners (userServerId)")
                // The messageTemplateList column is added by text replacement right after
                // realTime_updateAt; if that exact fragment is absent from the version 9 SQL,
                // replace changes nothing and the table is created without the column.
                db.execSQL(creationConversationSqlVersion9().replace(
                        "`realTime_updateAt` INTEGER, ", "`realTime_updateAt` INTEGER, `messageTemplateList` TEXT NOT NULL DEFAULT '', "))
                db.execSQL("CREATE INDEX IF NOT EXISTS partner ON conversations (partnerId)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_conversations_conversationId ON conversations (conversationId)")
                db.execSQL(MESSAGES)
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // On later opens Room checks the stored hash against IDENTITY_HASH, which is
                // passed as both the current and the legacy hash; changing the constant without a
                // migration makes that check fail.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Drops the same four tables that createAllTables makes; room_master_table is
                // kept.
                listOf("messages", "conversations", "partners", "user").forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Starts invalidation tracking on every open; the conversation DAO's flowables
                // rely on it to re-emit.
                internalInitInvalidationTracker(db)
            }

            // Any schema is reported valid, so a table that differs from the models is not caught
            // when the database opens.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory!!.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build())
    }

    /**
     * Only the tables named here can be observed; the conversation DAO's flowables watch
     * conversations and partners.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "conversations", "messages", "user", "partners")

    @Suppress("DEPRECATION")
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        listOf("messages", "conversations", "partners", "user").forEach { db.execSQL("DELETE FROM `$it`") }
    }

    private companion object {
        const val IDENTITY_HASH = "messaging_db_v10"
        /**
         * AUTOINCREMENT keeps deleted ids from being reused; loadPrevious defaults to 0 and
         * clientId defaults to NULL.
         */
        const val MESSAGES = "CREATE TABLE IF NOT EXISTS `messages` (`messageId` TEXT, `text` TEXT, " +
                "`isDirectionIn` INTEGER NOT NULL, `type` TEXT, `typeAttributes` TEXT, `message_status` INTEGER NOT NULL, " +
                "`sendDate` INTEGER, `timestampFromMessageServerId` INTEGER NOT NULL, `conversation` INTEGER NOT NULL, " +
                "`isFirst` INTEGER NOT NULL, `message_update_at` INTEGER, `clientId` TEXT DEFAULT NULL, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loadPrevious` INTEGER NOT NULL DEFAULT 0, " +
                "`contentType` TEXT, `remotePath` TEXT, `localPath` TEXT, `attachment_status` INTEGER, `updateAt` INTEGER)"
    }
}
