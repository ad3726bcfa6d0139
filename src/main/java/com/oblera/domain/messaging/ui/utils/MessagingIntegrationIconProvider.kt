package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.ui.model.IntegrationIcon

/** The app's own icons for integrations, by integration name. */
interface MessagingIntegrationIconProvider {
    fun getIntegrationIcons(): List<IntegrationIcon>?
}
