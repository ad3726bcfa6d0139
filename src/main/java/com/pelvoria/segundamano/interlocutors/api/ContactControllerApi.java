package com.pelvoria.segundamano.interlocutors.api;

import com.pelvoria.segundamano.interlocutors.api.model.UserContactsResponseBody;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API gateway: the users who contacted a seller about one of his ads. A null authorization leaves
 * the header to the gateway interceptor.
 */
public interface ContactControllerApi {

    @GET("/users/{userId}/contacts")
    Single<List<UserContactsResponseBody>> getContactsUsingGET1(@Path("userId") String userId,
                                                              @Query("advertisementId") String adId,
                                                              @Header("Authorization") String authorization);
}
