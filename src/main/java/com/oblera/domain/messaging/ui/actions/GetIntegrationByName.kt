/*
 * Returns the first integration whose name exactly equals the given name, or null.
 */
package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.model.Integration

class GetIntegrationByName {
    fun execute(integrationName: String, integrations: List<Integration>): Integration? {
        return integrations.find { it.name == integrationName }
    }
}
