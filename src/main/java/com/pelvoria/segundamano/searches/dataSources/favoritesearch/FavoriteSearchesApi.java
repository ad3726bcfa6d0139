/*
 * Retrofit declaration of the per-user favorite-search endpoints: list, delete, toggle
 * notifications and add. Every path embeds the user id, and delete and toggle also embed the saved
 * search id. Listing, deleting and toggling return Observable streams, while adding returns a
 * Single.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FavoriteSearchesApi {

    @GET("/users/{userId}/favorite-searches")
    Observable<List<FavoriteSearchResponseBody>> getUserFavoriteSearches(
            @Path("userId") String userId
    );

    @DELETE("/users/{userId}/favorite-searches/{favoriteSearchId}")
    Observable<DeleteFavoriteSearchResponseBody> deleteFavoriteSearch(
            @Path("userId") String userId, @Path("favoriteSearchId") String favoriteSearchId
    );

    /**
     * The favoriteSearchId path value comes from the searchId parameter; the body carries only the
     * new notifiable flag.
     */
    @POST("users/{userId}/favorite-searches/{favoriteSearchId}/notification-toggles")
    Observable<FavoriteSearchNotifiableResponse>  toggleNotifications(
            @Path("userId") String userId, @Path("favoriteSearchId") String searchId, @Body FavoriteSearchNotifiableBody booleanValue
    );

    @POST("/users/{userId}/favorite-searches")
    Single<AddFavoriteSearchResponse> addFavoriteSearch(@Path("userId") String userId, @Body FavoriteSearchRequestBody body
    );
}
