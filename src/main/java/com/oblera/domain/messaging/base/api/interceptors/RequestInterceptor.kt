/*
 * Declares one method that maps an OkHttp Request to a returned Request.
 */
package com.oblera.domain.messaging.base.api.interceptors

import okhttp3.Request

interface RequestInterceptor {
    fun intercept(request: Request): Request
}
