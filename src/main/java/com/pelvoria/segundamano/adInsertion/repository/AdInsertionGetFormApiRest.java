/*
 * Retrofit declaration of GET /forms/{formId}: the path segment comes from formId, and both
 * headers are sent exactly as given. The result is an RxJava 2 Single.
 */
package com.pelvoria.segundamano.adInsertion.repository;

import com.oblera.formrepository.entities.FormResourceDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface AdInsertionGetFormApiRest {
    @GET("/forms/{formId}")
    Single<FormResourceDto> getForm(@Header("Accept") String acceptHeader,
                                    @Header("Accept-Language") String language,
                                    @Path("formId") String formId);
}
