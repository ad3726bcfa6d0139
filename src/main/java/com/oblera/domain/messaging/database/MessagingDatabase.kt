/*
 * Declares the Room database for the conversation, message, user and partner entities and exposes
 * four DAO properties. The schema version is 10. Schema export is off, so Room writes no schema
 * JSON at build time.
 */
package com.oblera.domain.messaging.database

import androidx.room.Database
import androidx.room.RoomDatabase

import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.database.model.UserModel

/**
 * MessagingDatabase_Impl is the concrete subclass that Room builds; it implements these DAO properties.
 */
@Database(entities = [ConversationModel::class, MessageModel::class, UserModel::class, PartnerModel::class],
        version = 10, exportSchema = false)
/**
 * If any entity's schema changes, the version must rise and a migration must be supplied, or Room
 * will fail to open an older on-device database.
 */
abstract class MessagingDatabase : RoomDatabase() {
    abstract val conversationDAO: MessagingConversationDAO
    abstract val messageDAO: MessagingMessageDAO
    abstract val userDAO: MessagingUserDAO
    abstract val partnerDAO: MessagingPartnerDAO
}
