package com.oblera.domain.messaging.ui.actions

import android.net.Uri

/**
 * The integration flow's page, told where to come back to: the callback url rides as a query
 * parameter of the flow url.
 */
class GenerateIntegrationWebViewUrl {

    fun execute(integrationFlow: String?, integrationCallback: String?): String =
        if (integrationFlow == null || integrationCallback.isNullOrEmpty()) integrationFlow.orEmpty()
        else Uri.parse(integrationFlow).buildUpon().appendQueryParameter(CALLBACK_PARAMETER, integrationCallback).build().toString()

    companion object {
        private const val CALLBACK_PARAMETER = "callback"

        @JvmStatic
        fun create() = GenerateIntegrationWebViewUrl()
    }
}
