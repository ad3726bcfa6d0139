/*
 * Request interceptor that copies every stored global header onto each outgoing request by
 * building a new request.
 */
package com.oblera.domain.messaging.base.api

import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor

import okhttp3.Request

class RequestInterceptorHeaders: RequestInterceptor {

    private val globalHeaders: MutableList<RequestHeader> = mutableListOf()

    private fun includeGlobalHeaders(requestBuilder: Request.Builder) {
        // OkHttp addHeader appends, so a name already on the request gets a second value rather
        // than being replaced.
        globalHeaders.forEach { header ->
            requestBuilder.addHeader(header.name, header.value)
        }
    }

    override fun intercept(request: Request): Request {
        val requestBuilder = request.newBuilder()

        includeGlobalHeaders(requestBuilder)

        return requestBuilder.build()
    }

    fun addHeader(header: RequestHeader): Boolean {
        return globalHeaders.add(header)
    }
}
