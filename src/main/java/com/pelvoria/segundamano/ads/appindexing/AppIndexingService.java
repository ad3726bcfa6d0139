/*
 * Retrofit definition of the endpoint that turns search parameters into an index URL, and of its
 * one-field response.
 */
package com.pelvoria.segundamano.ads.appindexing;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AppIndexingService {

    @GET("/search/get_url_from_search_params")
    Observable<UrlResponse> getUrlFromSearch(@QueryMap Map<String, String> searchParams);

    /**
     * url is only read here and is filled when the response is deserialized.
     */
    class UrlResponse {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
