package com.renvivan.vibbo.user.consents.api

import com.renvivan.vibbo.user.consents.Consents

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * This interface maps the consents api endpoints
 */
interface ConsentsApi {

    /**
     * This endpoint returns the user consents of one user
     */
    @GET("/users/{user_id}/consents")
    fun getConsents(@Path("user_id") userId: String): Single<Consents>

    /**
     * This endpoint sends the user consents
     */
    @PUT("/users/{user_id}/consents")
    fun setConsents(@Path("user_id") userId: String, @Body consents: Consents): Completable
}
