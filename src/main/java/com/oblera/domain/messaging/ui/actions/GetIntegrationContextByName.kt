/*
 * Returns the first context whose integrationName equals the given name, or null; null entries
 * never match.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.model.IntegrationContext

class GetIntegrationContextByName {
    fun execute(integrationName: String, integrationContextList: List<IntegrationContext?>):
            IntegrationContext? = integrationContextList.find { it?.integrationName == integrationName }
}
