package com.oblera.domain.messaging.ui.utils

import android.util.Patterns

open class UrlValidator {

    open fun isValidUrl(url: String?): Boolean = !url.isNullOrEmpty() && Patterns.WEB_URL.matcher(url).matches()
}
