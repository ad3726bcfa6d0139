/*
 * Retrofit endpoints on one blocked-user resource under the user's HAL path: PUT blocks, DELETE
 * unblocks and GET asks. Block and unblock return the bare Response, so callers read its status
 * code, while isBlocked parses the body.
 */
package com.oblera.domain.messaging.repositories.source.blocking

import com.oblera.domain.messaging.repositories.model.api.IsBlockedApiResult

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface BlockingApiRest {

    /**
     * Both path values go into the URL, and Retrofit URL-encodes them.
     */
    @PUT("api/hal/{userId}/blockedusers/{blockedUserId}")
    fun blockUser(@Path("userId") userId: String,
                  @Path("blockedUserId") blockedUserId: String): Observable<Response<Void>>

    @DELETE("api/hal/{userId}/blockedusers/{blockedUserId}")
    fun unblockUser(@Path("userId") userId: String,
                    @Path("blockedUserId") blockedUserId: String): Observable<Response<Void>>

    /**
     * 404 when the user is not blocked.
     */
    @GET("api/hal/{userId}/blockedusers/{blockedUserId}")
    fun isBlocked(@Path("userId") userId: String,
                  @Path("blockedUserId") blockedUserId: String): Observable<IsBlockedApiResult>
}
