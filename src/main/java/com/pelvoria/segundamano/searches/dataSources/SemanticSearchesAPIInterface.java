/*
 * Declares a GET lookup that sends a semantic URL as the semantic_url query parameter, with an
 * Android User-Agent header, and returns SearchParams.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.SearchParams;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

import rx.Observable;

public interface SemanticSearchesAPIInterface {

    @GET("/get_search_params_from_url")
    @Headers("User-Agent: Android")
    Observable<SearchParams> getFilteredSearchFromSemanticUrl(
        @Query("semantic_url") String semanticUrl
    );
}
