/*
 * Declares the Retrofit call that posts one image as a multipart part named image to /photos.
 */
package com.oblera.formrepository;

import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

import rx.Observable;

/**
 * The value passed as apiVersion goes into the Accept header. token, formId and resourceId go into
 * the query string as auth_token, form_id and resource_id.
 */
public interface ImagesApiRest {

    /**
     * Uploads an image as a multipart request
     */
    @Multipart
    @POST("/photos")
    Observable<ImageDto> uploadImage(@Header("Accept") String apiVersion,
                                     @Query("auth_token") String token,
                                     @Query("form_id") String formId,
                                     @Query("resource_id") String resourceId,
                                     @Part("image") TypedByteArray image);
}
