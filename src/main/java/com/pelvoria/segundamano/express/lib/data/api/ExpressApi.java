/*
 * Retrofit endpoints for the widget lookup and the two banner lookups. Each returns a Single of
 * the full Response, so callers branch on the HTTP status instead of receiving an error for
 * non-2xx codes.
 */
package com.pelvoria.segundamano.express.lib.data.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Single;

public interface ExpressApi {
    @GET("conversations/{conversationId}/widgets/vibbo-express")
    Single<Response<WidgetResponse>> getCurrentWidgetForConversation(
            @Path("conversationId") String conversationId);

    @GET("ads/{adId}/banners/detail")
    Single<Response<BannerResponse>> getAdBanner(@Path("adId") String adId);

    @GET("users/{userId}/banners/my-ads")
    Single<Response<BannerResponse>> getProfileBanner(@Path("userId") String userId);
}
