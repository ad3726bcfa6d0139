/*
 * OkHttp interceptor that runs each request through every registered request interceptor in list
 * order, sends it down the chain, then runs the response through every response interceptor in
 * order.
 */
package com.oblera.domain.messaging.base.api

import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor
import com.oblera.domain.messaging.base.api.interceptors.ResponseInterceptor

import okhttp3.Interceptor
import okhttp3.Response

open class ApiInterceptor(private val requestInterceptors: MutableList<RequestInterceptor> = mutableListOf(),
    private val responseInterceptors: MutableList<ResponseInterceptor> = mutableListOf())
    : Interceptor {

    open fun addRequestInterceptor(interceptor: RequestInterceptor) {
        requestInterceptors.add(interceptor)
    }

    open fun addResponseInterceptor(interceptor: ResponseInterceptor) {
        responseInterceptors.add(interceptor)
    }

    /**
     * Each interceptor receives the previous one's output, so the order they were added matters;
     * with empty lists the request and response pass through unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        requestInterceptors.forEach {
            request = it.intercept(request)
        }

        var response = chain.proceed(request)
        responseInterceptors.forEach {
            response = it.intercept(response)
        }

        return response
    }
}
