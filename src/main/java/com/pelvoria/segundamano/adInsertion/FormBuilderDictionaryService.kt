/*
 * Retrofit declaration that fetches one field's rules from the form dictionary as an RxJava 2
 * Observable.
 */
package com.pelvoria.segundamano.adInsertion

import com.oblera.formrepository.entities.FieldDataDto
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface FormBuilderDictionaryService {

    /**
     * Each entry in conditions becomes its own query parameter next to form_id and form_version,
     * and locale is sent in the Accept-Language header.
     */
    @GET("/fieldrules/{fieldId}")
    fun getFieldData(@Header("Accept-Language") locale: String,
                     @Path("fieldId") fieldId: String,
                     @QueryMap conditions: MutableMap<String, String>,
                     @Query("form_id") formId: String,
                     @Query("form_version") formVersion: String): Observable<FieldDataDto>
}
