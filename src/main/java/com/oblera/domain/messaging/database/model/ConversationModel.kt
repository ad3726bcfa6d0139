/*
 * Holds one conversation's item details, last-message preview, unread count and state flags as a
 * mutable data class that implements Conversation. It also supplies the two checks of Diff:
 * areItemsTheSame matches rows by id alone, while areContentsTheSame compares most fields to tell
 * whether a matched row has changed.
 */
package com.oblera.domain.messaging.database.model

import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.IntegrationContext
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.ui.utils.Diff
import com.oblera.domain.messaging.utils.isNotNull
import java.util.Date

/**
 * itemId and itemType are the only primary-constructor parameters without defaults, and
 * initializedStatus defaults to 2.
 */
data class ConversationModel(

        override var id: Long = 0,

        override var partnerId: Long = 0,

        override var itemId: String,

        override var itemType: String,

        override var itemPrice: String? = null,

        override var itemImage: String? = null,

        override var itemName: String? = null,

        override var integrationContextList: List<IntegrationContext> = emptyList(),

        override var conversationServerId: String? = null,

        override var header: HeaderEmbeddedModel? = null,

        override var lastMessagePreview: String? = null,

        override var lastMessageDate: Date? = null,

        var pageHash: String? = null,

        override var isAvailable: Boolean = true,


        var lastMessageAttachmentCount: Int = 0,

        override var unreadMessages: Int = 0,

        override var realTime: RealTimeEmbeddedModel? = null,

        var shouldLoadMoreConversations: Boolean = false,

        var selectedToBulkDeletion: Boolean = false,

        override var itemIntegrationList: List<String> = emptyList(),

        var initializedStatus: Int = 2,

        var messageTemplateList: List<MessageTemplate> = emptyList()

) : Conversation, Diff<ConversationModel> {

    /**
     * A null newItem gives false. isTyping() is compared by its result.
     * lastMessageAttachmentCount, isAvailable, shouldLoadMoreConversations and
     * selectedToBulkDeletion are left out, so a change only in those counts as the same content.
     */
    override fun areContentsTheSame(newItem: ConversationModel?) = newItem != null
            && this.id == newItem.id
            && this.conversationServerId == newItem.conversationServerId
            && this.header == newItem.header
            && this.partnerId == newItem.partnerId
            && this.itemId == newItem.itemId
            && this.itemType == newItem.itemType
            && this.itemPrice == newItem.itemPrice
            && this.itemImage == newItem.itemImage
            && this.itemName == newItem.itemName
            && this.lastMessagePreview == newItem.lastMessagePreview
            && this.lastMessageDate == newItem.lastMessageDate
            && this.pageHash == newItem.pageHash
            && this.isTyping() == newItem.isTyping()
            && this.unreadMessages == newItem.unreadMessages
            && this.realTime == newItem.realTime
            && this.integrationContextList == newItem.integrationContextList
            && this.itemIntegrationList == newItem.itemIntegrationList
            && this.initializedStatus == newItem.initializedStatus
            && this.messageTemplateList == newItem.messageTemplateList

    /**
     * Two models that both keep the default id 0 count as the same item, and a null newItem gives
     * false.
     */
    override fun areItemsTheSame(newItem: ConversationModel?) = this.id == newItem?.id

    /**
     * Leaves every other field at its primary-constructor default.
     */
    constructor(itemId: String, itemType: String) : this(id = 0, itemId = itemId, itemType = itemType)

    /**
     * Chains through the two-argument constructor, which gives an empty itemId and itemType and an
     * id of 0.
     */
    constructor() : this("", "")
}
