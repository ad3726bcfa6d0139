/*
 * Finds the icon resource for an integration by exact provider name. It returns null when no icon
 * list was given or nothing matches, and the first match wins.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.ui.model.IntegrationIcon

class GetIconForIntegration(private val integrationIcons: List<IntegrationIcon>? = null) {

    fun execute(integrationProviderName: String): Int? {
        return integrationIcons?.find { integrationIcon ->
            integrationProviderName == integrationIcon.integrationName
        }?.integrationIcon
    }
}
