package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.AdProvider
import com.oblera.domain.messaging.model.ItemDataUi
import com.oblera.domain.messaging.repositories.model.api.ConversationResult
import com.oblera.domain.messaging.repositories.model.api.InboxApiResult
import com.oblera.domain.messaging.utils.ItemInformationExtractor
import io.reactivex.Observable

class FetchAds(
    private val adsProvider: AdProvider<out ItemDataUi>,
    private val itemInformationExtractor: ItemInformationExtractor
) {
    /**
     * A null conversation list, or a null list inside it, gives one empty list rather than an
     * error.
     */
    fun execute(inboxApiResult: InboxApiResult): Observable<List<ConversationResult>> =
        executeMessages(inboxApiResult.conversationApiResultList?.conversationApiResults)

    /**
     * For each given [messages] fetch the ad data. If there is any fetched ad data, copy the current conversation message from [messages] and set
     * some values. Fetched ad data, overrides conversation ad.
     * @param messages List of conversation messages to fetch the ad data for the user.
     * @return an [Observable] list of [ConversationResult].
     */
    fun executeMessages(messages: List<ConversationResult>?): Observable<List<ConversationResult>> {
        return messages?.let {
            // If the provider fails, the original messages are emitted unchanged and are not
            // marked as unfetched.
            adsProvider.provideAdsFromList(messages
                .map(itemInformationExtractor::itemId)
                .toList())
                .map { itemList ->
                    messages.map {
                        // The first fetched item with a matching id wins. A message with no match
                        // keeps its own ad data.
                        itemList.firstOrNull { item ->
                            itemInformationExtractor.itemId(item) == itemInformationExtractor.itemId(it)
                        }?.let { item ->
                            // If there is any fetched ad data, copy the conversation message and set some values
                            it.copyItem(item.itemPrice, item.itemImage, item.itemName, item.itemIntegrationList, true)
                        } ?: it
                    }
                }
                .onErrorResumeNext(Observable.just<List<ConversationResult>>(messages))
        } ?: run {
            Observable.just(listOf())
        }
    }


}
