package com.oblera.domain.messaging.attachment.upload

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/** A multipart form posted to the credentials' uploadUrl (the builder's base URL). */
interface UploadFileApiRest {

    @Multipart
    @POST("./")
    fun uploadFile(@PartMap credentials: Map<String, @JvmSuppressWildcards RequestBody>,
                   @Part("file\"; filename=\"file") file: RequestBody): Call<ResponseBody>
}
