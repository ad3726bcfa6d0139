/*
 * Declares the Retrofit PUT that submits an edited ad. The field values go as a URL-encoded body
 * and the form id as a query parameter. It returns an RxJava 2 Single of the created ad.
 */
package com.pelvoria.segundamano.adEdition.repository;

import com.pelvoria.segundamano.adInsertion.models.AdCreated;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SubmitEditAdApiRest {

    @FormUrlEncoded
    @PUT("/ads/vibbo-{adId}")
    Single<AdCreated> editAd(@Path("adId") String adId, @Header("Authorization") String authHeader, @Query("form_id") String formId, @FieldMap Map<String, String> map);

}
