/*
 * Form-builder image repository whose upload path resizes first and then posts multipart. The
 * resizer re-encodes the file as JPEG bytes, and these are sent as an image part plus a name part.
 * The server's ImageDto is then combined with the local path into an ImageContainer holding the
 * id, the path and the remote URL.
 */
package com.pelvoria.segundamano.adInsertion

import com.oblera.formbuilder.entities.Form
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formbuilder.repository.ImageRepository
import com.oblera.formrepository.entities.ImageDto
import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FormBuilderImagesApiClient(endpoint: String, private val resizer: VibboGlideImageResizer) : ImageRepository {

    /**
     * Retrofit client bound to the given endpoint, using Gson for bodies and the RxJava 3 adapter
     * so that uploadImage can return a Single.
     */
    private val restApi: FormBuilderImagesApiRest =  Retrofit.Builder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .baseUrl(endpoint)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(FormBuilderImagesApiRest::class.java)

    override fun move(formResource: Form, imageContainer: ImageContainer, index: Int): Single<ImageContainer> {
        return Single.fromCallable { imageContainer }
    }

    override fun remove(formResource: Form, imageContainer: ImageContainer): Single<ImageContainer> {
        return Single.fromCallable { imageContainer }
    }

    override fun uploadImage(formResource: Form, imagePath: String): Single<ImageContainer> {
        // Resizing runs inside the Single, so nothing is decoded until subscription, and it runs
        // on whatever thread the subscriber chooses.
        return this.resizeToBytes(imagePath)
            .flatMap { bytes ->
                val imageFile = MultipartBody.Part.createFormData(
                    "image",
                    "image.jpg",
                    RequestBody.create(MediaType.parse("image/*"), bytes))
                val imageName = RequestBody.create(MediaType.parse("text/plain"), "image")

                restApi.uploadImage(imageFile, imageName)
            }
            .map { buildImageContainer(it, imagePath) }
    }

    private fun resizeToBytes(imagePath: String): Single<ByteArray> =
        Single.fromCallable { resizer.resize(imagePath, 90) }

    private fun buildImageContainer(it: ImageDto, imagePath: String) =
        ImageContainer(it.id, imagePath, it.imageUrl)
}
