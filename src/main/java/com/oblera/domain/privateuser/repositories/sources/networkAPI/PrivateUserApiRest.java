/*
 * Retrofit interface for the users endpoint: one GET fetches a profile, and two PUTs to the same
 * path send profile edits and password changes.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface PrivateUserApiRest {

    @GET("/users/{id}")
    Observable<PrivateUserApi> getUser(@Path("id") String userId);

    /**
     * Both PUTs hit /users/{id} and differ only in body type; Response<Void> exposes the HTTP
     * status without a parsed body.
     */
    @PUT("/users/{id}")
    Observable<Response<Void>> updateUser(@Path("id") String userId, @Body PrivateUserEditRequest privateUserEditRequest);

    @PUT("/users/{id}")
    Observable<Response<Void>> updatePassword(@Path("id") String userId, @Body PrivateUserChangePasswordRequest privateUserChangePasswordRequest);
}
