/*
 * Configures a RestBuilder for a given base URL, registering the messaging request interceptor
 * when it is constructed.
 */
package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.api.RestBuilder
import com.oblera.domain.messaging.repositories.source.interceptor.MessagingRequestInterceptor
import okhttp3.OkHttpClient

open class MessagingRestBuilder(
    url: String,
    requestInterceptor: MessagingRequestInterceptor
) : RestBuilder(url) {

    init {
        addRequestInterceptor(requestInterceptor)
    }

    /**
     * Built from a fresh builder with default settings and nothing added.
     */
    override fun provideOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        return builder.build()
    }
}
