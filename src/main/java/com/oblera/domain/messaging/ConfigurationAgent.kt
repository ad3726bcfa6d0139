/*
 * Serves the messaging configuration, and the integration providers derived from it, within the
 * logged user's session. configuration() reuses the pool's observable for that session id when one
 * exists; otherwise it registers a new shared repository stream. freshConfigurationSingle goes to
 * the repository directly, bypassing the pool.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.action.UpdateIntegrationProviderList
import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.model.Configuration
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.repositories.repository.ConfigurationRepository
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.SubscriptionPool

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The messaging configuration of the logged user (attachment types, integrations). A running
 * request is shared through the pool, keyed by user; a caller that joins it after its answer
 * still gets that answer.
 */
@Mockable
class ConfigurationAgent(
        private val configurationRepository: ConfigurationRepository,
        private val authenticatedAgent: AuthenticatedAgent,
        private val subscriptionPool: SubscriptionPool<Configuration>,
        private val updateIntegrationProviderList: UpdateIntegrationProviderList
) {

    fun configuration(): Observable<Configuration> = authenticatedAgent.executeWithSession { session ->
        subscriptionPool.getObservable(session.id)
                ?: subscriptionPool.add(session.id, configurationRepository.getConfiguration(session.id).replay(1).refCount())
    }

    fun freshConfigurationSingle(): Single<Configuration> =
            authenticatedAgent.executeSingleWithSession { configurationRepository.getFreshConfigurationSingle(it.id) }

    /**
     * Each configuration emission is mapped anew, so the provider list follows configuration
     * updates.
     */
    fun integrationProviderList(): Observable<List<IntegrationProvider>> =
            configuration().map { updateIntegrationProviderList.execute(it.integrations) }

    /**
     * Errors pass through, and the Maybe completes empty if no configuration is emitted.
     */
    fun integrationProviderListMaybe(): Maybe<List<IntegrationProvider>> = integrationProviderList().firstElement()
}
