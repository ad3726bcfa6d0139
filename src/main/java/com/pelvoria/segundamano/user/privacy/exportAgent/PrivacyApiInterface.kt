/*
 * Declares the Retrofit endpoints for user privacy: a POST that files an export claim and a DELETE
 * that removes the user, both built from the userId path segment.
 */
package com.pelvoria.segundamano.user.privacy.exportAgent

import io.reactivex.Completable

import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

interface PrivacyApiInterface {

    @POST("/users/{userId}/export-claims")
    fun exportClaim(@Path("userId") userId: String): Completable

    @DELETE("/users/{userId}/")
    fun deleteUser(@Path("userId") userId: String): Completable
}
