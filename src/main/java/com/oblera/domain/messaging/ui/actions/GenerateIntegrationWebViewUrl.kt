package com.oblera.domain.messaging.ui.actions

import android.net.Uri

/**
 * The address the integration web view opens: the integration's flow URL with the callback URL
 * (where the flow returns when it ends) as its "callback" query parameter, when there is one.
 */
class GenerateIntegrationWebViewUrl {

    fun execute(integrationFlow: String, integrationCallback: String?): String =
        if (integrationCallback == null) integrationFlow
        else Uri.parse(integrationFlow).buildUpon().appendQueryParameter("callback", integrationCallback).build().toString()

    companion object {
        @JvmStatic
        fun create() = GenerateIntegrationWebViewUrl()
    }
}
