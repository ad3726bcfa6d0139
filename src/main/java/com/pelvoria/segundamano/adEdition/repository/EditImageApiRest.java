/*
 * Declares a multipart POST to /photos that uploads one image as the "image" part. It takes
 * Accept, Accept-Language and Authorization headers and form_id and ad_id query parameters. It
 * uses the retrofit (not retrofit2) annotations and returns an RxJava 1 Observable of the image
 * DTO.
 */
package com.pelvoria.segundamano.adEdition.repository;

import com.oblera.formrepository.entities.ImageDto;

import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedByteArray;

import rx.Observable;

public interface EditImageApiRest {

    @Multipart
    @POST("/photos")
    Observable<ImageDto> uploadImage(@Header("Accept") String accept,
                                     @Header("Accept-Language") String locale,
                                     @Header("Authorization") String auth,
                                     @Query("form_id") String formId,
                                     @Query("ad_id") String adId,
                                     @Part("image") TypedByteArray image);

}
