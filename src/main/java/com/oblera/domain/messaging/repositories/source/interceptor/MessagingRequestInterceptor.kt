/*
 * Adds the base headers, then adds a session token header when the current session holds one.
 */
package com.oblera.domain.messaging.repositories.source.interceptor

import com.oblera.domain.messaging.base.session.EmptySessionMessaging
import com.oblera.domain.messaging.base.session.SessionProvider
import com.oblera.domain.messaging.repositories.source.headers.VersionHeader

import io.reactivex.Observable

import okhttp3.Request

open class MessagingRequestInterceptor(
    private val sessionProvider: SessionProvider,
    private val headerName: String,
    private val headerValuePrefix: String,
    contentTypeHeaderName: String,
    contentTypeHeaderValue: String,
    versionHeader: VersionHeader
) : BaseMessagingRequestInterceptor(versionHeader, contentTypeHeaderName, contentTypeHeaderValue) {

    override fun intercept(request: Request): Request {
        val requestBuilder = super.intercept(request).newBuilder()
        // Blocks the calling thread until the session emits. A session error is turned into an
        // empty stream, and an empty stream yields EmptySessionMessaging, so a session failure
        // never fails the request.
        val sessionMessaging = sessionProvider.session
            .onErrorResumeNext(Observable.empty())
            .blockingFirst(EmptySessionMessaging)
        if (sessionMessaging.hasToken) {
            // The value is the prefix followed directly by the token, for example prefix "P " and
            // token "t1" give "P t1".
            requestBuilder.addHeader(headerName, headerValuePrefix + sessionMessaging.token)
        }
        return requestBuilder.build()
    }
}
