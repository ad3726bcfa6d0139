/*
 * Abstract DAO for conversations, partners and the user: subclasses implement the queries and
 * writes, and the concrete methods merge a server ConversationResult into the stored rows. The
 * public populate first builds conversation and user data, each a seed copy plus an updated
 * object. The internal populate then checks whether the stored data has moved on since those seeds
 * were taken. If it has, it rebuilds; it then saves the user and inserts or updates the
 * conversation. Lists written as strings are serialized with the file-level GSON instance.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.action.ConfigureRealTime
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.database.model.RealTimeEmbeddedModel
import com.oblera.domain.messaging.database.model.UserModel
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.repositories.mapper.IntegrationContextApiMapper
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.utils.getDate
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.Flowable
import io.reactivex.Single

import timber.log.Timber

/**
 * Subclasses supply every abstract member; the behaviour of the concrete methods below rests on
 * how those queries match rows.
 */
@Suppress("FunctionName")
abstract class MessagingConversationDAO {

    abstract fun getUnsortedConversationListAtomic(): List<ConversationModel>

    abstract fun getConversationList(): Flowable<List<ConversationModel>>

    abstract fun getSingleConversationList(): Single<List<ConversationModel>>

    abstract fun getConversationFlowable(conversationId: String): Flowable<ConversationModel>

    abstract fun getConversationSingle(conversationId: String): Single<ConversationModel>

    abstract fun getConversationFlowable(id: Long): Flowable<ConversationModel>

    abstract fun getConversation(conversationId: String): ConversationModel?

    abstract fun getNewestConversation(): Single<ConversationModel>

    /**
     * Read only through lastConversationPageHashInDatabase, when the oldest page result carries no
     * changed page hash.
     */
    internal abstract fun getOldestConversation(): ConversationModel?

    abstract fun getConversationAtomic(conversationId: String): ConversationModel?

    abstract fun getConversation(id: Long): ConversationModel?

    internal abstract fun getConversationFromServerId(serverConversationId: String): ConversationModel?

    internal abstract fun getMessageFromServerId(serverId: String): MessageModel?

    internal abstract fun getConversationByItemIdAndPartnerId(itemId: String, partnerId: String): ConversationModel?

    abstract fun getConversation(partnerId: String, itemType: String, itemId: String): ConversationModel?

    abstract fun getConversationFlowable(partnerId: String, itemType: String, itemId: String): Flowable<ConversationModel>

    abstract fun getConversationSingle(partnerId: String, itemType: String, itemId: String): Single<ConversationModel>

    abstract fun bulkSelectionConversationList(): List<ConversationModel>

    /**
     * populatePartner tries this lookup first and falls back to getPartnerFromConversationId.
     */
    internal abstract fun getPartner(partnerId: String?): PartnerModel?

    internal abstract fun insertPartner(partner: PartnerModel): Long

    internal abstract fun updatePartner(partner: PartnerModel)


    internal abstract fun getPartnerFromConversationId(conversationId: String?): PartnerModel?


    abstract fun insertConversation(conversation: ConversationModel): Long

    abstract fun updateConversation(conversation: ConversationModel): Int

    abstract fun updateConversations(conversations: List<ConversationModel>): Int

    /**
     * Called only from the public updateItemData, when the integration list is empty; the variant
     * below also receives the JSON-serialized list.
     */
    protected abstract fun updateItemData(id: String, type: String,
                                          name: String?, price: String?, image: String?)

    protected abstract fun updateItemDataWithIntegrations(id: String, type: String,
                                                          name: String?, price: String?, image: String?,
                                                          integrationList: String)

    internal abstract fun updateUser(user: UserModel): Long

    abstract fun updateMessageTemplateList(conversationId: String, messageTemplateJson: String)

    abstract fun updateMessageTemplateList(partnerId: String, itemId: String,
            itemType: String, messageTemplateJson: String)

    abstract fun markAllConversationListAsSelectedToBulkDeletion()

    abstract fun markConversationAsSelectedToBulkDeletion(conversationId: String)

    abstract fun markConversationAsSelectedToBulkDeletion(itemId: String, itemType: String, partnerId: Long)

    abstract fun markConversationListAsNotSelectedToBulkDeletion()

    abstract fun markConversationAsNotSelectedToBulkDeletion(conversationId: String)

    abstract fun markConversationAsNotSelectedToBulkDeletion(itemId: String, itemType: String, partnerId: Long)

    abstract fun deleteConversation(conversationId: String): Int

    abstract fun deleteConversation(partnerId: String, itemType: String, itemId: String): Int

    abstract fun deleteAllConversations(): Int

    abstract fun markItemAsNotAvailable(itemId: String)

    abstract fun markItemAsNotAvailable(itemType: String, itemId: String)


    abstract fun markConversationAsShouldNotLoadMoreConversations(conversationId: String)

    /**
     * Loads every conversation of the partner, recomputes each one's realTime with
     * configureRealTime, and writes them all in one batch. It returns the count from
     * updateConversations; a partner with no conversations gives an empty batch.
     */
    open fun updateRtmStatus(realTimeStatus: String,
                             jid: String?,
                             partnerId: String,
                             configureRealTime: ConfigureRealTime): Int {
        return updateRtmStatus(
                conversations = getConversationsByPartnerId(partnerId),
                realTimeStatus = realTimeStatus,
                jid = jid,
                configureRealTime = configureRealTime)
    }

    private fun updateRtmStatus(conversations: List<ConversationModel>,
                                realTimeStatus: String,
                                jid: String?,
                                configureRealTime: ConfigureRealTime): Int {
        conversations.forEach {
            it.realTime = configureRealTime.execute(it, realTimeStatus, jid)
        }
        return updateConversations(conversations)
    }


    abstract fun invalidateStaleTyping(conversationId: String)

    internal abstract fun getConversationsByPartnerId(partnerId: String): List<ConversationModel>


    /**
     * Builds the conversation data first because the user step takes conversationData.updated.
     * That step may set shouldLoadMoreConversations on that same object, which is what gets saved
     * later. Called on this, let returns the lambda result, the saved ConversationModel.
     */
    fun populate(conversationApi: ConversationResult,
                 integrationContextApiMapper: IntegrationContextApiMapper,
                 isNewerFirstPageResult: Boolean,
                 oldestPageHash: String?,
                 oldestConversationResult: ConversationResult?) = let {
        val conversationData = updateConversationWithDatabase(
                conversationApi,
                integrationContextApiMapper)
        populate(conversationApi,
                integrationContextApiMapper,
                isNewerFirstPageResult,
                oldestPageHash,
                oldestConversationResult,
                conversationData,
                updateUserWithDatabase(
                        conversationApi,
                        oldestConversationResult,
                        conversationData.updated))
    }

    /**
     * Optimistic merge: the seeds record the database state the updates were built from. Whenever
     * the current state no longer matches a seed, the affected data is rebuilt instead of writing
     * stale values. The user is stored before the conversation is inserted or updated.
     */
    internal open fun populate(conversationApi: ConversationResult,
                               integrationContextApiMapper: IntegrationContextApiMapper,
                               isNewerFirstPageResult: Boolean,
                               oldestPageHash: String?,
                               oldestConversationResult: ConversationResult?,
                               conversationData: ConversationData,
                               userData: UserData) = let {

        val conversationFromDatabase = mapToConversationModelFromDatabase(conversationApi)

        // The database changed since the seed was taken, so the conversation is rebuilt from it
        val updateConversation = if (conversationFromDatabase != conversationData.seed) {
            updateConversationWithDatabase(
                    conversationApi,
                    integrationContextApiMapper).updated
        } else {
            conversationData.updated
        }

        val updateUser = getOrCreateUser().let {
            // The !== identity check is true only when the conversation was just rebuilt; the user
            // step must then run again so its flags land on the new object.
            if (it != userData.seed || updateConversation !== conversationData.updated) {
                updateUserWithDatabase(
                        conversationApi,
                        oldestConversationResult,
                        updateConversation
                ).updated
            } else userData.updated
        }

        updateUser(updateUser)

        Timber.d("MessagingConversationDAO update %s", updateConversation)

        // Rows with no id are inserted, and the returned row id is stored back so the caller gets
        // a persisted model.
        if (updateConversation.hasId()) {
            updateConversation(updateConversation)
        } else {
            updateConversation.id = insertConversation(updateConversation)
        }

        return@let updateConversation
    }


    /**
     * Does nothing when no conversation matches conversationId.
     */
    open fun populateMessageTemplateList(messageTemplateList: List<MessageTemplate>, conversationId: String) {
        getConversation(conversationId)
                ?.let {
                    it.messageTemplateList = messageTemplateList
                    updateConversation(it)
                }
    }

    /**
     * When the integration list passes isNotEmpty, it is sent as Gson JSON through the
     * integrations variant; otherwise the variant without that parameter is used.
     */
    fun updateItemData(id: String, type: String,
                       name: String?, price: String?, image: String?,
                       integrationList: List<String>?) = let {
        if (integrationList.isNotEmpty()) updateItemDataWithIntegrations(id, type, name, price, image,
                GSON.toJson(integrationList)) else
            updateItemData(id, type, name, price, image)
    }

    fun updateMessageTemplateList(conversationId: String, messageTemplateList: List<MessageTemplate>) =
            updateMessageTemplateList(conversationId, GSON.toJson(messageTemplateList))

    fun updateMessageTemplateList(partnerId: String, itemId: String, itemType: String, messageTemplateList: List<MessageTemplate>) =
            updateMessageTemplateList(partnerId, itemId, itemType, GSON.toJson(messageTemplateList))

    /**
     * Starts from the stored conversation, or a new unsaved model, and overwrites it with server
     * values. It has a side effect: populatePartner inserts or updates the partner row right away,
     * before the conversation itself is saved.
     */
    private fun updateConversationWithDatabase(conversationApi: ConversationResult,
                                               integrationContextApiMapper: IntegrationContextApiMapper) =
            let {
                val updatedConversation = mapToConversationModelFromDatabase(conversationApi)

                // Taken before any field is assigned, so the seed reflects the database state that
                // populate later compares against. copy() on a data class is shallow.
                val seedConversation = updatedConversation.copy()

                val partnerId = populatePartner(
                        profilePictureUrl = conversationApi.partnerProfilePictureUrl,
                        partnerId = conversationApi.partnerId,
                        partnerName = conversationApi.partnerName,
                        conversationApiId = conversationApi.conversationId
                ).id

                updatedConversation.itemName = conversationApi.itemName
                updatedConversation.itemPrice = conversationApi.itemPrice
                updatedConversation.itemImage = conversationApi.itemImage

                // Unlike the item fields above, a null integration list or unread count leaves the
                // stored value in place.
                conversationApi.itemIntegrationList?.let {
                    updatedConversation.itemIntegrationList = it
                }

                updatedConversation.conversationServerId = conversationApi.conversationId
                updatedConversation.partnerId = partnerId
                updatedConversation.itemId = conversationApi.itemId
                updatedConversation.itemType = conversationApi.itemType
                conversationApi.unreadMessages?.let { updatedConversation.unreadMessages = it.toInt() }
                updatedConversation.lastMessageDate = getDate(conversationApi.lastMessageDate)
                updatedConversation.lastMessagePreview = conversationApi.lastMessagePreview

                updatedConversation.pageHash = conversationApi.pageHash

                val integrationContextList = integrationContextApiMapper.apply(conversationApi.integrationContextApiResults)

                updatedConversation.integrationContextList = integrationContextList

                // A null availability from the server counts as not available.
                updatedConversation.isAvailable = conversationApi.isAvailable == true

                // Once a server id is present, status 2 is reset to 0; every other status is kept.
                if (isNotNull(updatedConversation.conversationServerId) && updatedConversation.initializedStatus == 2) {
                    updatedConversation.initializedStatus = 0
                }

                // Merges the server's real-time context with the stored one. If the stored model
                // says typing, the server presence is ignored. For example, stored typing=true
                // with status "online" and server "offline" keeps "online". An empty server jid
                // keeps the stored jid, and the stored typing flag is always carried over.
                conversationApi.realtimeContext?.let { realtimeContext ->

                    val preSetIsTyping = updatedConversation.realTime?.isTyping == true

                    val presenceStatus = if (isNotEmpty(realtimeContext.presenceStatus) && !preSetIsTyping) {
                        realtimeContext.presenceStatus
                    } else {
                        updatedConversation.realTime?.status ?: "unknown"
                    }

                    val jid = if (isNotEmpty(realtimeContext.jid)) {
                        realtimeContext.jid
                    } else {
                        updatedConversation.realTime?.jid
                    }

                    // The elvis covers a null stored status and falls back to "unknown".
                    updatedConversation.realTime = RealTimeEmbeddedModel(presenceStatus ?: "unknown", jid, preSetIsTyping)
                }
                return@let ConversationData(seedConversation, updatedConversation)
            }

    /**
     * Lookup order: by conversation id, then by partner, item type and item id. If neither
     * matches, a new unsaved model keyed by item id and type is created.
     */
    private fun mapToConversationModelFromDatabase(conversationApi: ConversationResult) =
            getConversation(conversationApi.conversationId)
                    ?: getConversation(conversationApi.partnerId, conversationApi.itemType, conversationApi.itemId)
                    ?: ConversationModel(conversationApi.itemId, conversationApi.itemType)

    /**
     * Page-hash bookkeeping runs only when this result equals the oldest result of the page. If
     * that conversation's last message date changed, its pageHash becomes the user's
     * oldestPageHash and the conversation is flagged to load more. Otherwise the oldest stored
     * conversation's hash is adopted when it differs from the user's.
     */
    private fun updateUserWithDatabase(conversationApi: ConversationResult,
                                       oldestConversationResult: ConversationResult?,
                                       updateConversation: ConversationModel) =
            getOrCreateUser().let { user ->

                val seedUser = user.copy()

                if (isNotNull(oldestConversationResult) && conversationApi == oldestConversationResult) {

                    val hash = (oldestConversationResult)?.let { extractPageHashIfConversationChanged(it) }

                    if (isNotNull(hash)) {
                        user.oldestPageHash = hash
                        updateConversation.shouldLoadMoreConversations = true
                    } else {
                        lastConversationPageHashInDatabase()?.let { oldestConversation ->
                            val isSamePageHash = user.oldestPageHash == oldestConversation.pageHash
                            if (!isSamePageHash) {

                                user.oldestPageHash = oldestConversation.pageHash
                                oldestConversation.shouldLoadMoreConversations = true

                                // When the oldest stored row is the conversation being populated,
                                // the flag is copied onto the in-memory object. Writing it
                                // separately would be overwritten by populate's later save of
                                // updateConversation.
                                if (updateConversation.id == oldestConversation.id) {
                                    updateConversation.shouldLoadMoreConversations = oldestConversation.shouldLoadMoreConversations
                                } else {
                                    updateConversation(oldestConversation)
                                }
                            }
                        }
                    }
                }

                val profilePictureUrl = conversationApi.userProfilePictureUrl

                // An empty or null picture URL from the server keeps the user's current one.
                if (isNotEmpty(profilePictureUrl)) {
                    user.profilePictureUrl = profilePictureUrl
                }

                return@let UserData(seedUser, user)
            }

    /**
     * Returns the result's pageHash only if a conversation with that server id is stored and its
     * lastMessageDate differs from the network date. It returns null when the conversation is
     * unknown or unchanged.
     */
    private fun extractPageHashIfConversationChanged(conversationApiResult: ConversationResult): String? {
        return getConversationFromServerId(conversationApiResult.conversationId)?.let { conversationModel ->

            val lastMessageDateFromNetwork = getDate(conversationApiResult.lastMessageDate)

            val isSameLastMessage = if (isNotNull(conversationModel)) {
                conversationModel.lastMessageDate == lastMessageDateFromNetwork
            } else {
                false
            }

            if (!isSameLastMessage) {
                conversationApiResult.pageHash
            } else {
                null
            }
        }
    }

    private fun lastConversationPageHashInDatabase() = getOldestConversation()

    /**
     * Finds the partner by partner id, then by server conversation id. A new partner is inserted,
     * and the copy gets the row id returned by insertPartner. An existing partner takes the name
     * and picture only when they are non-empty and is always written back. The returned id becomes
     * the conversation's partnerId.
     */
    private fun populatePartner(profilePictureUrl: String?,
                                partnerId: String,
                                partnerName: String?,
                                conversationApiId: String): PartnerModel {

        val addressedPartner = getPartner(partnerId) ?: getPartnerFromConversationId(conversationApiId)

        val partnerUpdated = addressedPartner

        val partner = if (partnerUpdated == null) {
            PartnerModel(partnerId, partnerName, profilePictureUrl).let { newPartner ->
                newPartner.copy(id = insertPartner(newPartner))
            }
        } else {
            partnerUpdated
                    .run { if (isNotEmpty(profilePictureUrl)) copy(profilePictureUrl = profilePictureUrl) else this }
                    .run { if (isNotEmpty(partnerName)) copy(name = partnerName) else this }
                    .also { updatePartner(it) }
        }

        return partner
    }

    /**
     * A fresh UserModel is not inserted here; it is persisted when populate calls updateUser.
     */
    private fun getOrCreateUser(): UserModel {
        return (getUser() ?: UserModel())
    }

    internal abstract fun getUser(): UserModel?
}
