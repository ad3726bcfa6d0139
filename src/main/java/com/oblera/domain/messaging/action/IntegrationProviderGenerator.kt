package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.model.Integration
import com.oblera.domain.messaging.model.IntegrationProvider

/** Builds the reply bar's integration providers from the configuration's integrations. */
interface IntegrationProviderGenerator {
    fun createIntegrationProvider(integration: Integration): IntegrationProvider
    fun updateIntegrationProvider(integrationProvider: IntegrationProvider, integration: Integration): IntegrationProvider
}
