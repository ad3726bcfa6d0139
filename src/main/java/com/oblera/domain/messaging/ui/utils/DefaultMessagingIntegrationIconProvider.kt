package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.ui.model.IntegrationIcon

/** No icons of its own: integrations show the icon the server gives. */
open class DefaultMessagingIntegrationIconProvider : MessagingIntegrationIconProvider {
    override fun getIntegrationIcons(): List<IntegrationIcon>? = null
}
