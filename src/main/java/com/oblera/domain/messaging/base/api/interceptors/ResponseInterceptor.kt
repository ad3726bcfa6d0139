/*
 * Declares one method that maps an OkHttp Response to a returned Response.
 */
package com.oblera.domain.messaging.base.api.interceptors

import okhttp3.Response

interface ResponseInterceptor {
    fun intercept(response: Response): Response
}
