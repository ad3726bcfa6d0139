package com.oblera.domain.messaging.ui.utils

import android.net.Uri

/** Uri.parse behind an instance, so the click listeners that build map uris take it as a collaborator. */
open class UriProviderWrapper {

    open fun parse(uriString: String): Uri = Uri.parse(uriString)

    companion object {
        @JvmStatic
        fun create() = UriProviderWrapper()
    }
}
