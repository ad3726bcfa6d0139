/*
 * Keeps the stored conversation data in step with server results and user actions: conversation
 * rows, item info and availability, message templates, the "load more" flag and bulk-deletion
 * selection. Every method hands a lambda to one of three injected handlers, which picks the result
 * shape: the atomic one returns an Optional directly, the single one returns a Single of Optional,
 * and the consumer one returns a Disposable. The lambda gets the conversation DAO and does the
 * actual write or read.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.action.ConversationExtractor
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.ConsumerDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.repositories.mapper.IntegrationContextApiMapper
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor
import com.oblera.domain.messaging.repositories.source.SingleOptionalExtractorCallback
import com.oblera.domain.messaging.utils.isNull

import io.reactivex.Single
import io.reactivex.disposables.Disposable

class UpdateConversationDAO(
    private val singleDatabaseHandler: SingleDatabaseHandler,
    private val atomicDatabaseHandler: AtomicDatabaseHandler,
    private val integrationContextApiMapper: IntegrationContextApiMapper,
    private val consumerDatabaseHandler: ConsumerDatabaseHandler,
    private val conversationExtractor: ConversationExtractor,
    private val requestExtractor: ConversationRequestExtractor
) {

    /**
     * Hands the server result, the mapper and the previous-params options to the DAO's own
     * populate and returns whatever Optional the atomic handler builds from it.
     */
    fun populate(
        conversation: ConversationResult,
        updatePreviousParams: Boolean,
        previousParams: String?,
        oldestConversation: ConversationResult?
    ): Optional<ConversationModel> {
        // All the work runs in one atomic handler call.
        return atomicDatabaseHandler.executeConversation {
            it.populate(
                conversation,
                integrationContextApiMapper,
                updatePreviousParams,
                previousParams,
                oldestConversation
            )
        }
    }

    /**
     * Changes an item's data only when the extractor finds a matching conversation and the request
     * carries both an item type and an item id; otherwise nothing is written.
     */
    fun updateItemInfoAndMarkAsAvailable(
        request: ConversationRequest,
        price: String?,
        image: String?,
        name: String?,
        data: CreateConversationData?,
        itemIntegrations: List<String>?
    ) {
        // blockingGet holds the calling thread until the extractor's Single finishes, so the check
        // below sees a finished lookup.
        val conversation = conversationExtractor.execute(
            request,
            data
        ).blockingGet()

        // The safe call means a null from blockingGet counts the same as an absent conversation.
        if (conversation?.isPresent == true
            && request.hasItemTypeAndItemId
        ) {
            // The elvis throws are reached only if the request reports an item type and id but
            // still holds a null; otherwise the private overload gets non-null values.
            updateItemInfoAndMarkAsAvailable(
                request.itemId ?: throw NullPointerException(),
                request.itemType ?: throw NullPointerException(),
                price,
                image,
                name,
                itemIntegrations
            )
        }
    }

    // Without an item type, the item is marked as not available by its id only
    fun markItemAsNotAvailable(itemType: String?, itemId: String?) {
        // A non-null type with a null id skips both branches, so nothing is marked.
        if (itemType.isNull()) {
            markItemAsNotAvailable(itemId)
        } else if (itemType != null && itemId != null) {
            consumerDatabaseHandler.executeConversation { it.markItemAsNotAvailable(itemType, itemId) }
        }
    }

    fun populateMessageTemplateList(messageTemplateList: List<MessageTemplate>, conversationId: String): Optional<Unit> =
        atomicDatabaseHandler.executeConversation { it.populateMessageTemplateList(messageTemplateList, conversationId) }

    /**
     * Returns the same model only when updateConversation reports more than zero changed rows; if
     * no row matched, the lambda yields null.
     */
    fun executeSingle(conversationModel: ConversationModel): Single<Optional<ConversationModel>> =
        singleDatabaseHandler.executeConversation {
            dao -> conversationModel.takeIf {
                dao.updateConversation(conversationModel) > 0
            }
        }

    /**
     * Clears a conversation's message templates by writing an empty list. Which of the two
     * callback branches runs is decided by requestExtractor from the request.
     */
    fun removeMessageTemplateList(conversationRequest: ConversationRequest): Single<Optional<Boolean>> {
        val callback = SingleOptionalExtractorCallback.create<Boolean>(
            { conversationId ->
                singleDatabaseHandler.executeConversation {
                    // Branch for requests that resolve to a conversation id; true is the success
                    // value sent back to the caller.
                    it.updateMessageTemplateList(conversationId, listOf<MessageTemplate>())

                    true
                }
            },
            { itemType, itemId, partnerId ->
                singleDatabaseHandler.executeConversation {
                    // Branch for requests identified by item and partner; the lambda receives
                    // type, id, partner, but the DAO takes partner, id, type.
                    it.updateMessageTemplateList(
                        partnerId,
                        itemId,
                        itemType,
                        listOf<MessageTemplate>()
                    )

                    true
                }
            }
        )

        return requestExtractor.execute(conversationRequest, callback)
    }

    /**
     * A null id is ignored; otherwise all rows for that item id are marked, whatever their type.
     */
    fun markItemAsNotAvailable(itemId: String?) {
        if (itemId != null) {
            consumerDatabaseHandler.executeConversation { it.markItemAsNotAvailable(itemId) }
        }
    }

    /**
     * Does nothing when the model has no server id, because the flag is written by server id only.
     */
    fun conversationShouldNotLoadMore(conversationModel: ConversationModel) {
        consumerDatabaseHandler.executeConversation { dao ->
            conversationModel.conversationServerId?.also { _conversationServerId ->
                dao.markConversationAsShouldNotLoadMoreConversations(_conversationServerId)
            }
        }
    }

    fun addAllConversationListFromBulkSelection(): Single<Optional<Boolean>> =
        singleDatabaseHandler.executeConversation {
            it.markAllConversationListAsSelectedToBulkDeletion()

            true
        }

    fun removeConversationFromBulkSelection(conversationModel: ConversationModel): Single<Optional<Boolean>> =
        singleDatabaseHandler.executeConversation {
            // A server id, when present, identifies the row; otherwise the item id, item type and
            // partner id together select it.
            if (conversationModel.hasConversationId()) {
                it.markConversationAsNotSelectedToBulkDeletion(conversationModel.conversationServerId!!)
            } else {
                it.markConversationAsNotSelectedToBulkDeletion(
                    conversationModel.itemId,
                    conversationModel.itemType,
                    conversationModel.partnerId
                )
            }

            true
        }

    /**
     * Mirrors removeConversationFromBulkSelection, setting the flag instead of clearing it.
     */
    fun addConversationToBulkSelection(conversationModel: ConversationModel): Single<Optional<Boolean>> =
        singleDatabaseHandler.executeConversation {
            if (conversationModel.hasConversationId()) {
                it.markConversationAsSelectedToBulkDeletion(conversationModel.conversationServerId!!)
            } else {
                it.markConversationAsSelectedToBulkDeletion(
                    conversationModel.itemId,
                    conversationModel.itemType,
                    conversationModel.partnerId
                )
            }

            true
        }

    /**
     * Fire-and-forget: the caller gets only the Disposable, with no result value.
     */
    fun removeConversationListFromBulkSelection(): Disposable =
        consumerDatabaseHandler.executeConversation { it.markConversationListAsNotSelectedToBulkDeletion() }

    fun bulkSelectionConversationList(): Single<Optional<List<ConversationModel>>> =
        singleDatabaseHandler.executeConversation { it.bulkSelectionConversationList() }

    /**
     * Counts by loading the full selected list and taking its size, so the cost grows with the
     * selection.
     */
    fun bulkSelectionConversationListSize(): Single<Optional<Int>> =
        singleDatabaseHandler.executeConversation { it.bulkSelectionConversationList().size }

    /**
     * Note the DAO expects name before price, unlike this method's parameter order.
     */
    private fun updateItemInfoAndMarkAsAvailable(
        itemId: String,
        itemType: String,
        price: String?,
        image: String?,
        name: String?,
        itemIntegrations: List<String>?
    ): Disposable = consumerDatabaseHandler.executeConversation {
        it.updateItemData(itemId, itemType, name, price, image, itemIntegrations)
    }
}
