/*
 * Declares the Retrofit POST that sends a GetIntegrationAuthTokenRequest body for a user and emits
 * the IntegrationAuthApiResult.
 */
package com.oblera.domain.messaging.repositories.source.integration

import com.oblera.domain.messaging.repositories.model.api.IntegrationAuthApiResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface IntegrationAuthApiRest {

    @POST("api/hal/{userId}/thirdpartyintegrations/auth")
    fun getIntegrationFlowUrl(
        @Path(USER_ID) userId: String,
        @Body getIntegrationAuthTokenRequest: GetIntegrationAuthTokenRequest
    ): Observable<IntegrationAuthApiResult>

    companion object {
        // Must equal the {userId} placeholder in the POST path. If the two differ, Retrofit cannot
        // substitute the path.
        const val USER_ID = "userId"
    }
}
