/*
 * Retrofit endpoint that fetches one user, with the id inserted into the path.
 */
package com.oblera.domain.publicuser.repositories.sources.networkAPI;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface PublicUserApiRest {

  @GET("/users/{id}") Observable<PublicUserApi> getUser(@Path("id") String id);
}
