/*
 * Declares Retrofit endpoints on a single path keyed by user id for uploading, reading and
 * deleting a profile picture; each call runs when its Observable is subscribed.
 */
package com.renvivan.vibbo.user.profilephoto.client.api;

import com.renvivan.vibbo.user.profilephoto.client.api.model.ProfilePhotoResponse;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface ProfilePhotoApi {

    /**
     * The caller builds the multipart part, including its field name and media type.
     */
    @Multipart
    @POST("/apps/users/{userId}/profilepics")
    Observable<ProfilePhotoResponse> updateProfilePhoto(@Path("userId") String userId,
        @Part MultipartBody.Part file);

    @GET("/apps/users/{userId}/profilepics")
    Observable<ProfilePhotoResponse> getProfilePhoto(@Path("userId") String userId);

    @DELETE("/apps/users/{userId}/profilepics")
    Observable<String> deleteProfilePhoto(@Path("userId") String userId);
}
