package com.oblera.domain.messaging.repositories.source.headers

/** The app's version name, as the messaging server reads it in x-mc-version. */
class McVersionHeader(private val appVersion: String?) : VersionHeader {
    override val versionHeaderValue: String
        get() = appVersion ?: "undefined"
}
