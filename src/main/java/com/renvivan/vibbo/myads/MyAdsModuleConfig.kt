/*
 * Holds the interceptors, endpoints and origin id MyAdsModule needs to build the APIs and agent.
 */
package com.renvivan.vibbo.myads

import okhttp3.Interceptor

class MyAdsModuleConfig(
    val requestHeadersApiGatewayInterceptor: Interceptor,
    val actionUnderscoreTokenQueryInterceptor: Interceptor,
    val apiGatewayInterceptor: Interceptor,
    val myAdsEndpoint: String,
    val gatewayUrl: String,
    val originId: String
)
