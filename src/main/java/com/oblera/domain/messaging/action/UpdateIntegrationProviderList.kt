/*
 * Rebuilds the provider list in configuration order: an integration matching existing providers by
 * name gets their generator-updated versions, otherwise a newly generated provider.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.model.Integration
import com.oblera.domain.messaging.model.IntegrationProvider

class UpdateIntegrationProviderList(private val integrationProviders: List<IntegrationProvider>? = null, private val generator: IntegrationProviderGenerator) {
    fun execute(configurationIntegrations: List<Integration>): List<IntegrationProvider> {
        val integrationProviderList = mutableListOf<IntegrationProvider>()
        configurationIntegrations.forEach { configuration ->
            var found = false
            // Each same-named provider is updated, so two providers named x give two entries for
            // one x integration; with a null list every integration is created, and unmatched
            // providers are dropped.
            integrationProviders?.forEach {
                if (it.name == configuration.name) {
                    val updated = generator.updateIntegrationProvider(it, configuration)
                    integrationProviderList.add(updated)
                    found = true
                }
            }
            if (!found) {
                val createIntegrationProvider = generator.createIntegrationProvider(configuration)
                integrationProviderList.add(createIntegrationProvider)
            }
        }
        return integrationProviderList
    }
}
