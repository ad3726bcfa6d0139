/*
 * Retrofit declaration for one GET endpoint. It turns a semantic URL plus a token into a
 * SemanticSearches result, delivered as an RxJava Observable and sent with a fixed User-Agent
 * header.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.SemanticSearches;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

import rx.Observable;

public interface SearchesAPIInterface {
    @GET("/get_asearch_from_url")
    @Headers("User-Agent: Android")
    Observable<SemanticSearches> getASearchFromSemanticUrl(@Query("semantic_url") String semantic_url,
                                                           @Query("token") String token);

}
