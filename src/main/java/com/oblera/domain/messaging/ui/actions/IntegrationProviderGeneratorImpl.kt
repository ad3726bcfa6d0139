/*
 * Turns integration data into MessagingIntegrationProvider instances, either new ones or refreshed
 * copies of an existing provider. In both cases the client icon is looked up by name.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.action.IntegrationProviderGenerator
import com.oblera.domain.messaging.model.Integration
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.attachmentprovider.MessagingIntegrationProvider

class IntegrationProviderGeneratorImpl(
    private val getIconForIntegration: GetIconForIntegration
) : IntegrationProviderGenerator {

    /**
     * integration.name must be non-null or this throws, and a null isHtml counts as false.
     */
    override fun createIntegrationProvider(integration: Integration): IntegrationProvider =
        MessagingIntegrationProvider(
            iconUrl = integration.iconUrl,
            customClientIcon = getIconForIntegration.execute(integration.name!!),
            name = integration.name!!,
            displayName = integration.displayName,
            isHtml = integration.isHtml == true,
            initialCtaText = integration.initialCtaText
        )

    /**
     * Keeps the existing provider's name, display name and fragment, and looks up the icon by that
     * kept name. The icon URL, HTML flag and initial CTA text come from the new integration.
     */
    override fun updateIntegrationProvider(
        integrationProvider: IntegrationProvider,
        integration: Integration
    ): IntegrationProvider =
        MessagingIntegrationProvider(
            iconUrl = integration.iconUrl,
            customClientIcon = getIconForIntegration.execute(integrationProvider.name),
            name = integrationProvider.name,
            displayName = integrationProvider.displayName,
            isHtml = integration.isHtml == true,
            initialCtaText = integration.initialCtaText,
            fragment = integrationProvider.provideIntegrationFragment
        )
}
