/*
 * Builds the list of integration providers to show for one conversation and one area, and rebuilds
 * it whenever the stored conversation or the provider list changes. execute joins both streams
 * into an Integrations holder. It then matches each conversation item name to a provider and
 * passes the matches to the area filter, which makes the final selection.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.integration.IntegrationAreaFilter
import com.oblera.domain.messaging.usecases.IntegrationProviderList
import com.oblera.domain.messaging.utils.filterByName

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class IntegrationPerAreaProvider(
    private val loadConversationFromDatabase: LoadConversationFromDatabase,
    private val integrationProviderList: IntegrationProviderList,
    private val filter: IntegrationAreaFilter = IntegrationAreaFilter()
) {
    /**
     * combineLatest emits only after both sources have emitted once, then again on each later
     * emission of either. A missing conversation becomes an empty item list rather than an error.
     */
    fun execute(request: ConversationRequest, area: Int) : Observable<List<IntegrationProvider>> =
        Observable.combineLatest(
            loadConversationFromDatabase.executeObservable(request),
            integrationProviderList.execute(),
            BiFunction { optional: Optional<ConversationModel>,
                             integrationProviders: List<IntegrationProvider> ->
                Integrations(
                    conversationItemList = optional.map { it.itemIntegrationList }.orElse(ArrayList()),
                    integrationProviderList = integrationProviders
                )
            })
            .map {
                val integrationFilter = mutableListOf<IntegrationProvider>()
                // With no items or no providers nothing is matched, and an empty list goes to the
                // area filter.
                if (it.hasIntegrationsToShow()) {
                    it.conversationItemList.forEach { item ->
                        //Search provider by item
                        it.integrationProviderList.filterByName(item)?.let {
                            integrationFilter.add(it)
                        }
                    }
                }
                filter.filter(integrationFilter, area)
            }

    /**
     * Holds the latest pair of emissions so the map step can check both lists before matching.
     */
    class Integrations(
        val conversationItemList: List<String>,
        val integrationProviderList: List<IntegrationProvider>) {

        private val conversationItemsIsNotEmpty
            get() = conversationItemList.isNotEmpty()

        private val integrationProviderListIsNotEmpty
            get() = integrationProviderList.isNotEmpty()

        fun hasIntegrationsToShow(): Boolean =
            integrationProviderListIsNotEmpty && conversationItemsIsNotEmpty
    }
}
