/*
 * Retrofit endpoints, returning RxJava 2 types, that read and replace a user's general conditions
 * record, each sending the caller's token in the Authorization header.
 */
package com.renvivan.vibbo.user.termsandconditions.api;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TermsAndConditionsApi {

    /**
     * Emits exactly one parsed record or an error.
     */
    @GET("/v1/users/{id}/general-conditions")
    Single<TermsAndConditions> getTermsAndConditions(@Header("Authorization") String authToken,
                                                     @Path("id") String userId);

    /**
     * Completes with no value once the PUT succeeds; the record is sent as the request body.
     */
    @PUT("/v1/users/{id}/general-conditions")
    Completable setTermsAndConditions(@Header("Authorization") String authToken,
                                      @Path("id") String userId,
                                      @Body TermsAndConditions termsAndConditions);
}
