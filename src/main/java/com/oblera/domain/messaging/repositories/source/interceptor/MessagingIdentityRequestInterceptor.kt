/*
 * Adds only the base version and content-type headers. Unlike MessagingRequestInterceptor, it adds
 * no session token.
 */
package com.oblera.domain.messaging.repositories.source.interceptor

import com.oblera.domain.messaging.repositories.source.headers.VersionHeader

class MessagingIdentityRequestInterceptor(
    versionHeader: VersionHeader,
    contentTypeHeaderName: String,
    contentTypeHeaderValue: String
) : BaseMessagingRequestInterceptor(versionHeader, contentTypeHeaderName, contentTypeHeaderValue)
