/*
 * Resolves the item id for a conversation request, asks the ad provider for that one item and
 * records the outcome in the conversation table. On success it stores the item details and marks
 * the item as available. Otherwise it marks the item as not available. The result is a
 * Completable, so the fetched item is discarded and callers see only completion or NoAdException.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.AdProvider
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.exceptions.NoAdException
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.ItemDataUi
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.ItemIdFromConversationRequest
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Get conversation item info.
 * Update conversation information in database.
 */
class GetItem(
        private val itemProvider: AdProvider<out ItemDataUi>,
        private val updateConversationDAO: UpdateConversationDAO,

        private val itemIdFromConversationRequest: ItemIdFromConversationRequest
) : GetItemInfo {

    /**
     * Passes the item fields straight to the DAO, which both stores them and flags the item as
     * available in a single call.
     */
    private fun updateItemInfoInConversation(request: ConversationRequest, price: String?, image: String?, name: String?, data: CreateConversationData?, integrationList: List<String>?) {
        updateConversationDAO.updateItemInfoAndMarkAsAvailable(
                request,
                price,
                image,
                name,
                data,
                integrationList
        )
    }

    override fun execute(
            request: ConversationRequest,
            data: CreateConversationData?
    ): Completable {
       // The item id is computed eagerly when execute is called, not on subscription, because
       // Observable.just receives an already evaluated value.
       return Observable.just(itemIdFromConversationRequest.itemId(request, data))
                .flatMap { itemIdModel ->
                    itemProvider.provideAdsFromList(listOfNotNull(itemIdModel.siteItemId))
                            .flatMap {
                                // Only the first returned item is used. An empty result takes the
                                // else branch, including the one produced when a null siteItemId
                                // leaves listOfNotNull with an empty list.
                                val item = it.firstOrNull()
                                if (item != null) {
                                    updateItemInfoInConversation(
                                            request,
                                            item.itemPrice,
                                            item.itemImage,
                                            item.itemName,
                                            data,
                                            item.itemIntegrationList
                                    )
                                    Observable.just(item)
                                } else {
                                    // The not-available mark uses itemType and itemId from the
                                    // resolved model rather than the request, and it is written
                                    // before the error is emitted.
                                    updateConversationDAO.markItemAsNotAvailable(itemIdModel.itemType, itemIdModel.itemId)
                                    Observable.error<ItemDataUi>(NoAdException())
                                }
                            }
                }.ignoreElements()
    }
}
