package com.oblera.domain.messaging.repositories.source.headers

/** Value of the x-mc-version header sent with every messaging request. */
interface VersionHeader {
    val versionHeaderValue: String
}
