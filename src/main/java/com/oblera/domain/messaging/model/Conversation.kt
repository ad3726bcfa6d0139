/*
 * Describes a conversation's mutable state and derives status checks from it in default interface
 * methods; real-time checks read the optional RealTimeEmbeddedModel and treat its absence as
 * false.
 */
package com.oblera.domain.messaging.model

import com.oblera.domain.messaging.database.model.HeaderEmbeddedModel
import com.oblera.domain.messaging.database.model.RealTimeEmbeddedModel
import com.oblera.domain.messaging.utils.isNotNull
import java.util.Date

interface Conversation {

    var id: Long
    var conversationServerId: String?
    var partnerId: Long

    var itemId: String
    var itemName: String?
    var itemPrice: String?
    var itemType: String
    var itemImage: String?
    var itemIntegrationList: List<String>
    var integrationContextList: List<IntegrationContext>

    var unreadMessages: Int
    var lastMessagePreview: String?
    var lastMessageDate: Date?

    var realTime: RealTimeEmbeddedModel?
    var header: HeaderEmbeddedModel?
    var isAvailable: Boolean

    fun jid(): String? {
        return realTime?.jid
    }

    fun hasId(): Boolean {
        // Zero or a negative value counts as no id.
        return id > 0
    }

    fun hasJid(): Boolean {
        return jid().isNotNull()
    }

    fun hasConversationId(): Boolean {
        // Null, empty or whitespace-only ids all count as missing.
        return !conversationServerId.isNullOrBlank()
    }

    fun hasItemImage(): Boolean {
        return !itemImage.isNullOrBlank()
    }

    fun hasRealTime(): Boolean {
        return realTime.isNotNull()
    }

    fun isConnected(): Boolean {
        // Comparing with true turns a missing realTime into false instead of null.
        return realTime?.isConnected == true
    }

    fun isTyping(): Boolean {
        return realTime?.isTyping == true
    }

    fun hasOngoingIntegration(): Boolean {
        // Any entry in the list counts as ongoing, whatever its content.
        return integrationContextList.isNotEmpty()
    }

    fun hasUnseenCounter(): Boolean {
        return unreadMessages > 0
    }
}
