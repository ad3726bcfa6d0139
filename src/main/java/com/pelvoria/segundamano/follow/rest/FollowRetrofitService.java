/*
 * Retrofit declarations of the follow endpoints; each returns a Call that the caller must execute.
 * Path placeholders take the user and target ids, and follow, check and unfollow share one path
 * and differ only by HTTP verb.
 */
package com.pelvoria.segundamano.follow.rest;

import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface FollowRetrofitService {

    @PUT("/users/{user_id}/following/{target_id}")
    Call<Void> followUser(@Path("user_id") long userId, @Path("target_id") long targetId, @Body
            FollowedDto dto);

    @GET("/users/{user_id}/following/{target_id}")
    Call<FollowedDto> getFollowed(@Path("user_id") long userId, @Path("target_id") long targetId);

    @DELETE("/users/{user_id}/following/{target_id}")
    Call<Void> unFollowUser(@Path("user_id") long userId, @Path("target_id") long targetId);

    @GET("/users/{user_id}/followers/")
    Call<FollowersResponse> getFollowers(@Path("user_id") long userId);

    @GET()
    Call<FollowersResponse> getFollowers(@Url String url);

    @GET("/users/{user_id}/following/")
    Call<FollowersResponse> getFollowing(@Path("user_id") long userId);

    @GET()
    Call<FollowersResponse> getFollowing(@Url String url);

}
