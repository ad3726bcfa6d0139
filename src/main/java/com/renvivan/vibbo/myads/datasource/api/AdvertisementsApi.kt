/*
 * Declares a Retrofit call that renews one advertisement by id; the Void body means only the
 * response status is reported.
 */
package com.renvivan.vibbo.myads.datasource.api

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface AdvertisementsApi {

    @POST("/advertisements/{id}/renewals")
    fun renewAd(@Path("id") adId: String): Single<Response<Void>>
}
