/*
 * Retrofit endpoint that GETs the given user's messaging configuration and parses it into
 * ConfigurationApiResult.
 */
package com.oblera.domain.messaging.repositories.source.configuration

import com.oblera.domain.messaging.repositories.model.api.ConfigurationApiResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface ConfigurationApiRest {

    @GET("api/hal/{userId}/configuration")
    fun getConfiguration(@Path("userId") userId: String): Observable<ConfigurationApiResult>
}
