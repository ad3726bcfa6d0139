package com.oblera.domain.messaging.database

import androidx.room.RoomDatabase

import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO

/**
 * Room generates the concrete subclass that implements these DAO properties.
 */
abstract class MessagingDatabase : RoomDatabase() {
    abstract val conversationDAO: MessagingConversationDAO
    abstract val messageDAO: MessagingMessageDAO
    abstract val userDAO: MessagingUserDAO
    abstract val partnerDAO: MessagingPartnerDAO
}
