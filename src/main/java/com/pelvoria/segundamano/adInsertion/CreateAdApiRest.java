/*
 * Declares the Retrofit POST that creates an ad, with field values in a URL-encoded body and the
 * form id as a query parameter. Unlike the edit call, the User-Agent and Accept headers are passed
 * on each call.
 */
package com.pelvoria.segundamano.adInsertion;

import com.pelvoria.segundamano.adInsertion.models.AdCreated;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CreateAdApiRest {

    @FormUrlEncoded
    @POST("/ads")
    Single<AdCreated> createAd(@Header("User-Agent") String agent,
                               @Header("Accept") String accept,
                               @Header("Authorization") String authHeader,
                               @Query("form_id") String formId,
                               @FieldMap Map<String, String> map);
}
