/*
 * Declares the Retrofit GET for an ad's edit form, putting the ad id into the path and returning
 * an RxJava 2 Single.
 */
package com.pelvoria.segundamano.adEdition.repository;

import com.oblera.formrepository.entities.FormResourceDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface EditAdApiRest {

    @GET("/ads/vibbo-{adId}/")
    Single<FormResourceDto> getForm(@Path("adId") String adId, @Header("Authorization") String authHeader);

}
