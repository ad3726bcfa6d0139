/*
 * OkHttp interceptor that appends an Accept header naming a versioned vendor JSON media type to
 * each request before passing it on.
 */
package com.pelvoria.segundamano.adInsertion.repository

import okhttp3.Interceptor
import okhttp3.Response

class FormBuilderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val modifiedRequest = chain.request().newBuilder()
                .addHeader("Accept", "application/vnd.oblera.v4+json;").build()
        return chain.proceed(modifiedRequest)
    }

}
