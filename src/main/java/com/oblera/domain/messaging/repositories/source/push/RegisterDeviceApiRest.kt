package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RegisterDeviceApiRest {

    @POST("api/hal/{userId}/devices")
    fun registerDevice(@Path("userId") userId: String,
                       @Body request: RegisterDeviceRequest): Observable<Response<ResponseBody>>
}
