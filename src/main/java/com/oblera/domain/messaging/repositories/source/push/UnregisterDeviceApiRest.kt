package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Path
import retrofit2.http.Query

interface UnregisterDeviceApiRest {

    @DELETE("api/hal/{userId}/devices/{token}")
    fun unregisterDevice(@Path("userId") userId: String,
                         @Path("token") token: String,
                         @Query("deviceType") deviceType: String): Observable<Response<ResponseBody>>
}
