/*
 * Retrofit contract for a multipart POST to /photos/ that carries the image file part and a text
 * part called name and is answered by one ImageDto.
 */
package com.pelvoria.segundamano.adInsertion

import com.oblera.formrepository.entities.ImageDto
import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FormBuilderImagesApiRest {

    @Multipart
    @POST("/photos/")
    fun uploadImage(@Part image: MultipartBody.Part, @Part("name") imageName: RequestBody): Single<ImageDto>
}
