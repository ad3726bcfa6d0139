/*
 * Upgrades the messaging Room database one schema version at a time, from 1 to 10, across the
 * conversations, partners, messages and user tables. Some steps add a column with a default value
 * for existing rows. Steps 2→3 and 3→4 wipe the stored rows instead. Steps 7→8 and 8→9 rebuild
 * tables in three moves: copy rows into a temporary table, drop and recreate the real table with
 * the new schema, then copy the rows back, with a finally block that always removes the temporary
 * table. The helper functions at the bottom build the CREATE statements and recreate the indexes
 * that each rebuilt table needs.
 */
package com.oblera.domain.messaging.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Conversation schema used by the 2→3 step, in which itemId and itemType are still nullable and
 * the header fields have no prefix (title, content, showMoreText, updatedAt); step 7→8 moves these
 * into the header_-prefixed columns.
 */
private const val CONVERSATION_CREATION_V3 = "CREATE TABLE IF NOT EXISTS conversations " +
        "(itemIntegration TEXT NOT NULL, integrationContextList TEXT NOT NULL, " +
        "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversationId TEXT, partnerId INTEGER NOT NULL, " +
        "oldestMessageId TEXT, itemId TEXT, itemType TEXT, itemPrice TEXT, itemImage TEXT, " +
        "itemName TEXT, lastMessagePreview TEXT, lastMessageDate INTEGER, " +
        "pageHash TEXT, isAvailable INTEGER NOT NULL, " +
        "lastMessageAttachmentCount INTEGER NOT NULL, unreadMessages INTEGER NOT NULL, " +
        "title TEXT, content TEXT, showMoreText TEXT, updatedAt INTEGER, " +
        "realTime_status TEXT, realTime_jid TEXT, realTime_isTyping INTEGER, realTime_updateAt INTEGER, " +
        "FOREIGN KEY(partnerId) REFERENCES partners(id) ON UPDATE NO ACTION ON DELETE NO ACTION )"

/**
 * SQLite only accepts a new NOT NULL column when it has a default, so every existing conversation
 * gets isAvailable = 1.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
                "ALTER TABLE conversations " +
                        "ADD COLUMN isAvailable INTEGER NOT NULL DEFAULT 1"
        )

    }
}

/**
 * Keeps no data: all four tables are emptied, then conversations is dropped and recreated with the
 * version-3 schema and its two indexes.
 */
val MIGRATION_2_3 = dropAndCreateNewConversationMigration(2, 3, CONVERSATION_CREATION_V3)

/**
 * Clears every row in the four tables but leaves the schema unchanged.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.deleteTables()
    }
}

/**
 * Existing conversations get 0 for both new flags; the user table is rebuilt so that
 * oldestConversationId can be replaced by oldestPageHash and timezone can be added.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Adding 2 columns to Conversation
        database.execSQL("ALTER TABLE conversations ADD COLUMN shouldLoadMoreConversations INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE conversations ADD COLUMN selectedToBulkDeletion INTEGER NOT NULL DEFAULT 0")

        // Renaming and creating table for User for renaming oldestConversationId to oldestPageHash and adding timezone
        database.execSQL("ALTER TABLE user RENAME TO user_extra")

        // The old table was renamed to user_extra, so this creates a fresh table named user
        // instead of being skipped by IF NOT EXISTS.
        database.execSQL("CREATE TABLE IF NOT EXISTS user (`id` INTEGER NOT NULL, `name` TEXT, " +
                "`email` TEXT, `receiveEmail` INTEGER, `profilePictureUrl` TEXT, `locale` TEXT," +
                " `timezone` TEXT, `oldestPageHash` TEXT, PRIMARY KEY(`id`))")

        // Copy data from table to new one
        database.execSQL("INSERT INTO user(id, name, email, receiveEmail, profilePictureUrl, locale, oldestPageHash) " +
                "SELECT id, name, email, receiveEmail, profilePictureUrl, locale, oldestConversationId FROM user_extra")

        // timezone is absent from the copy's column list, so every copied user has timezone NULL.
        database.execSQL("DROP TABLE user_extra;")
    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing messages get a NULL clientId.
        database.execSQL("ALTER TABLE messages ADD COLUMN clientId TEXT DEFAULT NULL")
    }
}

val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing conversations start at status 0; the 8→9 step later moves some of them to 2.
        database.execSQL("ALTER TABLE conversations ADD " +
                "COLUMN initializedStatus INTEGER NOT NULL DEFAULT 0" )
    }
}

/**
 * Rebuilds conversations, partners and user with their version-8 schemas, carrying rows over
 * through temporary tables.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {

    @Suppress("LocalVariableName")
    private fun migrateConversation(database: SupportSQLiteDatabase) {


        // The default prefix gives the version-8 names header_title, header_content,
        // header_showMoreText and header_updatedAt, and an empty prefix gives the old title,
        // content, showMoreText and updatedAt. Both lists keep the same order, so INSERT … SELECT
        // copies each old column into its renamed one by position.
        fun columnList(headerPrefix: String = "header_") = "id, partnerId, itemId, itemType, itemPrice, " +
                "itemImage, itemName, integrationContextList, conversationId, $headerPrefix" +
                "title, " +
                headerPrefix +
                "content, " +
                headerPrefix +
                "showMoreText, " +
                headerPrefix +
                "updatedAt, " +
                "oldestMessageId, lastMessagePreview, lastMessageDate, " +
                "pageHash, isAvailable, lastMessageAttachmentCount, unreadMessages, " +
                "realTime_status, realTime_jid, realTime_isTyping, " +
                "realTime_updateAt, shouldLoadMoreConversations,selectedToBulkDeletion," +
                "itemIntegration, initializedStatus "

        // The finally block drops conversation_tmp even when a step throws, and the exception
        // still reaches Room.
        try {
            val tmpTableName = "conversation_tmp"
            // The temporary table already has the version-8 NOT NULL constraints on itemId and
            // itemType, so a row that is NULL in either column makes this copy throw.
            database.execSQL(creationConversationSqlVersion8(tmpTableName))
            database.execSQL(
                    "INSERT INTO $tmpTableName (${columnList()}) " +
                            "SELECT ${columnList("")}" +
                            " FROM conversations"
            )
            // conversations is recreated empty along with its two indexes. The copy back uses
            // header_ names on both sides because the temporary table already has the version-8
            // layout.
            database.dropAndCreateConversation(creationConversationSqlVersion8())
            database.execSQL(
                    "INSERT INTO conversations (${columnList()}) " +
                            "SELECT ${columnList()} " +
                            "FROM $tmpTableName"
            )
        } finally {
            database.execSQL("DROP TABLE IF EXISTS conversation_tmp")
        }
    }


    @Suppress("LocalVariableName")
    private fun migratePartner(database: SupportSQLiteDatabase) {
        val partnerTableName = "partners"
        try {
            // Same pattern for partners. The unique index on userServerId is created before the
            // rows are copied back, so duplicate userServerId values would make the second insert
            // fail.
            database.execSQL(createPartnerSqlVersion8("partner_tmp"))
            database.execSQL("INSERT INTO partner_tmp (" +
                    "`userServerId`,`name`,`profilePictureUrl`,`id`,`isBlock`,`isBlockSync`,`user_update_at`" +
                    ") SELECT " +
                    "`userServerId`,`name`,`profilePictureUrl`,`id`,`isBlock`,`isBlockSync`,`user_update_at`" +
                    " FROM $partnerTableName")
            database.dropAndCreatePartner(createPartnerSqlVersion8())
            database.execSQL("INSERT INTO $partnerTableName (" +
                    "`userServerId`,`name`,`profilePictureUrl`,`id`,`isBlock`,`isBlockSync`,`user_update_at`" +
                    ") SELECT " +
                    "`userServerId`,`name`,`profilePictureUrl`,`id`,`isBlock`,`isBlockSync`,`user_update_at`" +
                    " FROM partner_tmp")
        } finally {
            database.execSQL("DROP TABLE IF EXISTS partner_tmp")
        }
    }

    @Suppress("LocalVariableName")
    private fun migrateUser(database: SupportSQLiteDatabase) {
        val userTableName = "user"
        try {
            // Only five columns survive. email, locale and timezone are absent from the version-8
            // user schema, and their values are dropped.
            database.execSQL(createUserSqlVersion8("user_tmp"))
            database.execSQL("INSERT INTO user_tmp (" +
                    "`id`,`name`,`receiveEmail`,`profilePictureUrl`,`oldestPageHash`" +
                    ") SELECT " +
                    "`id`,`name`,`receiveEmail`,`profilePictureUrl`,`oldestPageHash`" +
                    " FROM $userTableName")
            database.dropAndCreateUser(createUserSqlVersion8())
            database.execSQL("INSERT INTO $userTableName (" +
                    "`id`,`name`,`receiveEmail`,`profilePictureUrl`,`oldestPageHash`" +
                    ") SELECT " +
                    "`id`,`name`,`receiveEmail`,`profilePictureUrl`,`oldestPageHash`" +
                    " FROM user_tmp")
        } finally {
            database.execSQL("DROP TABLE IF EXISTS user_tmp")
        }
    }

    // Each helper finishes its own copy-back and temporary-table cleanup before the next one
    // starts.
    override fun migrate(database: SupportSQLiteDatabase) {
        migrateConversation(database)
        migratePartner(database)
        migrateUser(database)
    }
}

/**
 * Rebuilds conversations with the version-9 schema, which drops oldestMessageId; the column lists
 * simply leave it out. It then adds loadPrevious to messages and reclassifies empty conversations.
 */
val MIGRATION_8_9 = object : Migration(8, 9) {
 override fun migrate(database: SupportSQLiteDatabase) {
        val tmpTableName = "conversation_tmp"
        val conversationTableName = "conversations"
        try {
            // The temporary table uses the same name as in 7→8, which is safe because that step
            // always drops its own copy.
            database.execSQL(creationConversationSqlVersion9(tmpTableName))
            database.execSQL("INSERT INTO $tmpTableName (" +
                    "id, partnerId, itemId, itemType, itemPrice, itemImage, itemName, integrationContextList, conversationId, " +
                    "lastMessagePreview, lastMessageDate, pageHash, isAvailable, lastMessageAttachmentCount, unreadMessages, " +
                    "shouldLoadMoreConversations, selectedToBulkDeletion, itemIntegration, initializedStatus, " +
                    "header_title, header_content, header_showMoreText, header_updatedAt, realTime_status, realTime_jid, realTime_isTyping, realTime_updateAt" +
                    ") SELECT " +
                    "id, partnerId, itemId, itemType, itemPrice, itemImage, itemName, integrationContextList, conversationId, " +
                    "lastMessagePreview, lastMessageDate, pageHash, isAvailable, lastMessageAttachmentCount, unreadMessages, " +
                    "shouldLoadMoreConversations, selectedToBulkDeletion, itemIntegration, initializedStatus, " +
                    "header_title, header_content, header_showMoreText, header_updatedAt, realTime_status, realTime_jid, realTime_isTyping, realTime_updateAt" +
                    " FROM $conversationTableName")
            database.dropAndCreateConversation(creationConversationSqlVersion9())
            database.execSQL("INSERT INTO $conversationTableName (" +
                    "id, partnerId, itemId, itemType, itemPrice, itemImage, itemName, integrationContextList, conversationId, " +
                    "lastMessagePreview, lastMessageDate, pageHash, isAvailable, lastMessageAttachmentCount, unreadMessages, " +
                    "shouldLoadMoreConversations, selectedToBulkDeletion, itemIntegration, initializedStatus, " +
                    "header_title, header_content, header_showMoreText, header_updatedAt, realTime_status, realTime_jid, realTime_isTyping, realTime_updateAt" +
                    ") SELECT " +
                    "id, partnerId, itemId, itemType, itemPrice, itemImage, itemName, integrationContextList, conversationId, " +
                    "lastMessagePreview, lastMessageDate, pageHash, isAvailable, lastMessageAttachmentCount, unreadMessages, " +
                    "shouldLoadMoreConversations, selectedToBulkDeletion, itemIntegration, initializedStatus, " +
                    "header_title, header_content, header_showMoreText, header_updatedAt, realTime_status, realTime_jid, realTime_isTyping, realTime_updateAt" +
                    " FROM $tmpTableName")

            // Messages
            database.execSQL("ALTER TABLE messages ADD COLUMN loadPrevious INTEGER NOT NULL DEFAULT 0")

            // This has to run after the copy back, because it updates the recreated conversations
            // table and reads the messages table.
            modifyInitializedStatusForEmptyConversationsWithNoMessages(database)

        } finally {
            // Inside finally, so the temporary table is removed even if adding loadPrevious or the
            // update throws.
            database.execSQL("DROP TABLE IF EXISTS $tmpTableName")
        }

    }
}

val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Adding column titled messageTemplateList
        database.execSQL("ALTER TABLE conversations ADD COLUMN messageTemplateList TEXT NOT NULL DEFAULT ''")
    }
}

/**
 * With no argument this builds the real user table; with "user_tmp" it builds the temporary copy.
 * Because of IF NOT EXISTS, an existing table of that name is left untouched, which is why
 * dropAndCreateUser drops first.
 */
fun createUserSqlVersion8(tableName: String = "user") =
        "CREATE TABLE IF NOT EXISTS $tableName " +
                "(`id` INTEGER NOT NULL, " +
                "`name` TEXT, " +
                "`receiveEmail` INTEGER, " +
                "`profilePictureUrl` TEXT, " +
                "`oldestPageHash` TEXT, " +
                "PRIMARY KEY(`id`))"

/**
 * Always drops the table named user, whatever sql creates, so sql must create user for the later
 * copy-back to find it.
 */
fun SupportSQLiteDatabase.dropAndCreateUser(sql: String) {
    execSQL("DROP TABLE IF EXISTS user")
    execSQL(sql)
}

/**
 * Version-8 partner schema with an autoincrement id, which conversations.partnerId references.
 */
fun createPartnerSqlVersion8(tableName: String = "partners") =
        "CREATE TABLE IF NOT EXISTS $tableName " +
                "(`userServerId` TEXT NOT NULL, " +
                "`name` TEXT, " +
                "`profilePictureUrl` TEXT, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`isBlock` INTEGER NOT NULL, " +
                "`isBlockSync` INTEGER NOT NULL, " +
                "`user_update_at` INTEGER NOT NULL)"

/**
 * The unique index is created without IF NOT EXISTS. That works because dropping the table also
 * removed its index, and sql must create a table named partners or the index statement fails.
 */
fun SupportSQLiteDatabase.dropAndCreatePartner(sql: String) {
    execSQL("DROP TABLE IF EXISTS partners")
    execSQL(sql)
    execSQL("CREATE UNIQUE INDEX index_partners_userServerId ON partners (userServerId)")
}

/**
 * Version-8 conversation schema, which still keeps oldestMessageId and makes itemId and itemType
 * NOT NULL.
 */
fun creationConversationSqlVersion8(tableName: String = "conversations") =
        "CREATE TABLE IF NOT EXISTS `$tableName` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`partnerId` INTEGER NOT NULL, " +
                "`itemId` TEXT NOT NULL, " +
                "`itemType` TEXT NOT NULL, " +
                "`itemPrice` TEXT, " +
                "`itemImage` TEXT, " +
                "`itemName` TEXT, " +
                "`integrationContextList` TEXT NOT NULL, " +
                "`conversationId` TEXT, " +
                "`oldestMessageId` TEXT, " +
                "`lastMessagePreview` TEXT, " +
                "`lastMessageDate` INTEGER, " +
                "`pageHash` TEXT, " +
                "`isAvailable` INTEGER NOT NULL, " +
                "`lastMessageAttachmentCount` INTEGER NOT NULL, " +
                "`unreadMessages` INTEGER NOT NULL, " +
                "`shouldLoadMoreConversations` INTEGER NOT NULL, " +
                "`selectedToBulkDeletion` INTEGER NOT NULL, " +
                "`itemIntegration` TEXT NOT NULL, " +
                "`initializedStatus` INTEGER NOT NULL, " +
                "`header_title` TEXT, " +
                "`header_content` TEXT, " +
                "`header_showMoreText` TEXT, " +
                "`header_updatedAt` INTEGER, " +
                "`realTime_status` TEXT, " +
                "`realTime_jid` TEXT, " +
                "`realTime_isTyping` INTEGER, " +
                "`realTime_updateAt` INTEGER, " +
                "FOREIGN KEY(`partnerId`) REFERENCES `partners`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"

/**
 * Same columns and order as version 8 minus oldestMessageId, so the 8→9 copy lists every column
 * except that one.
 */
fun creationConversationSqlVersion9(tableName: String = "conversations") =
        "CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`partnerId` INTEGER NOT NULL, " +
                "`itemId` TEXT NOT NULL, " +
                "`itemType` TEXT NOT NULL, " +
                "`itemPrice` TEXT, " +
                "`itemImage` TEXT, " +
                "`itemName` TEXT, " +
                "`integrationContextList` TEXT NOT NULL, " +
                "`conversationId` TEXT, " +
                "`lastMessagePreview` TEXT, " +
                "`lastMessageDate` INTEGER, " +
                "`pageHash` TEXT, " +
                "`isAvailable` INTEGER NOT NULL, " +
                "`lastMessageAttachmentCount` INTEGER NOT NULL, " +
                "`unreadMessages` INTEGER NOT NULL, " +
                "`shouldLoadMoreConversations` INTEGER NOT NULL, " +
                "`selectedToBulkDeletion` INTEGER NOT NULL, " +
                "`itemIntegration` TEXT NOT NULL, " +
                "`initializedStatus` INTEGER NOT NULL, " +
                "`header_title` TEXT, " +
                "`header_content` TEXT, " +
                "`header_showMoreText` TEXT, " +
                "`header_updatedAt` INTEGER, " +
                "`realTime_status` TEXT, " +
                "`realTime_jid` TEXT, " +
                "`realTime_isTyping` INTEGER, " +
                "`realTime_updateAt` INTEGER, " +
                "FOREIGN KEY(`partnerId`) REFERENCES `partners`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"

/**
 * The two CREATE INDEX statements have no IF NOT EXISTS, so the old indexes are dropped first. sql
 * must create a table named conversations, or the index creation fails. The unique index allows
 * several NULL conversationId values, but two equal non-null ones make later inserts fail.
 */
fun SupportSQLiteDatabase.dropAndCreateConversation(sql: String) {
    execSQL("DROP INDEX IF EXISTS partner")
    execSQL("DROP INDEX IF EXISTS index_conversations_conversationId")
    execSQL("DROP TABLE IF EXISTS conversations")
    execSQL(sql)
    execSQL("CREATE INDEX partner ON conversations (partnerId)")
    execSQL("CREATE UNIQUE INDEX index_conversations_conversationId ON conversations (conversationId)")
}
/**
 * Builds a migration that throws away all data and recreates conversations from the given SQL; it
 * is used for the 2→3 step.
 */
private fun dropAndCreateNewConversationMigration(startVersion: Int, endVersion: Int, conversationCreationSql: String): Migration {
    return object : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.deleteTables()
            database.dropAndCreateConversation(conversationCreationSql)
        }
    }
}
/**
 * Deletes rows only, so tables, columns and indexes stay as they are.
 */
fun SupportSQLiteDatabase.deleteTables() {
    execSQL("DELETE FROM partners")
    execSQL("DELETE FROM messages")
    execSQL("DELETE FROM conversations")
    execSQL("DELETE FROM user")
}

/**
 * Marks conversations that have no conversationId, are still at status 0 and own no messages
 * (matched on messages.conversation = conversations.id) as status 2. For example, a row with id 5,
 * a NULL conversationId, status 0 and zero messages becomes 2, while the same row with one message
 * stays at 0.
 */
private fun modifyInitializedStatusForEmptyConversationsWithNoMessages(database: SupportSQLiteDatabase) {
    database.execSQL("UPDATE conversations " +
            "SET initializedStatus = 2 " +
            "WHERE " +
            "conversations.conversationId IS NULL " +
            "AND conversations.initializedStatus = 0 " +
            "AND ((SELECT COUNT(*) FROM messages WHERE messages.conversation = conversations.id) = 0 )")
}
