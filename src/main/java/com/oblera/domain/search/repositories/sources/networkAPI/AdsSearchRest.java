/*
 * Retrofit description of the two ad endpoints; both ask for the versioned JSON media type through
 * the Accept header.
 */
package com.oblera.domain.search.repositories.sources.networkAPI;

import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AdsSearchRest {

    /**
     * Each entry of searchFields becomes a query parameter, and the token is added as one more.
     */
    @GET("/ads")
    @Headers({
            "Accept: application/vnd.oblera.v1+json"
    })
    Observable<SearchMixedAdsResponseDTO> getFilteredMixedAds(
            @QueryMap Map<String, String> searchFields,
            @Query("token") String token);

    /**
     * The list id fills the path segment, so id "42" requests /ads/42.
     */
    @GET("/ads/{list_id}")
    @Headers({
            "Accept: application/vnd.oblera.v1+json"
    })
    Observable<AdDto> getAdDetail(@Path("list_id") String listId);

}
