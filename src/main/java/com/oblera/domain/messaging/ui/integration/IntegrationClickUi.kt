package com.oblera.domain.messaging.ui.integration

import com.oblera.domain.messaging.model.IntegrationProvider

/** The screen that opens an integration's flow. */
interface IntegrationClickUi {
    fun showIntegrationFragment(integrationProvider: IntegrationProvider, integrationName: String,
                                integrationFlow: String, integrationCallback: String)
}
