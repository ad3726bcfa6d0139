/*
 * Copies each outgoing OkHttp request and adds a version header plus a configurable content-type
 * header. Subclasses extend this by calling super first.
 */
package com.oblera.domain.messaging.repositories.source.interceptor

import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor
import com.oblera.domain.messaging.repositories.source.headers.VersionHeader

import okhttp3.Request

open class BaseMessagingRequestInterceptor(
    private val versionHeader: VersionHeader,
    private val contentTypeHeaderName: String,
    private val contentTypeHeaderValue: String
) : RequestInterceptor {

    override fun intercept(request: Request): Request =
        request.newBuilder().apply {
            // addHeader appends a value. A request that already carries the header ends up sending
            // both values.
            addHeader("x-mc-version", versionHeader.versionHeaderValue)
            addHeader(contentTypeHeaderName, contentTypeHeaderValue)
        }.build()
}
