/*
 * Provides the integration provider list from the configuration agent. It is offered either as an
 * Observable or as a Maybe, each returned unchanged.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.ConfigurationAgent
import com.oblera.domain.messaging.model.IntegrationProvider

import io.reactivex.Maybe
import io.reactivex.Observable

class IntegrationProviderList(private val configurationAgent: ConfigurationAgent) {

    fun execute(): Observable<List<IntegrationProvider>> = configurationAgent.integrationProviderList()

    /**
     * The Maybe form suits callers expecting at most one list, or none.
     */
    fun executeMaybe(): Maybe<List<IntegrationProvider>> = configurationAgent.integrationProviderListMaybe()
}
