package com.oblera.domain.messaging.ui.actions

class GenerateIntegrationCallbackUrl {
    companion object {
        /**
         * Being const, this value is inlined at each use site and can appear in annotations.
         */
        const val INTEGRATION_CALLBACK_VALUE = "http://api.messaging.example/integrations/"
    }

    fun execute(integrationName: String): String {
        return integrationName.prefixIntegrationCallbackUrl()
    }
}

/**
 * The callback url of an integration: the callback base followed by the integration's name.
 */
fun String.prefixIntegrationCallbackUrl(): String = GenerateIntegrationCallbackUrl.INTEGRATION_CALLBACK_VALUE + this
