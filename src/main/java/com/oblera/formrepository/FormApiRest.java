/*
 * Retrofit description of two GET calls. One loads a form by id with an Accept header and an
 * auth_token query. The other loads field rules for a resource, sending each map entry as a query
 * parameter plus form_id.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.entities.FieldDataDto;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface FormApiRest {
  @GET("/forms/{formId}")
  Observable<FormResultDto> getForm(@Header("Accept") String apiVersion, @Path("formId") String formid, @Query("auth_token") String authToken);

  @GET("/fieldrules/{fieldId}")
  Observable<FieldDataDto> getRemoteFieldData(@Path("fieldId") String resource, @QueryMap Map<String, String> fieldsKeyValue, @Query("form_id") String formId);
}
