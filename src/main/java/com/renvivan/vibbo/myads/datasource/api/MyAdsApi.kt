/*
 * Declares the Retrofit call that fetches a page of the user's ads as an RxJava Single of
 * MyAdsResponse.
 */
package com.renvivan.vibbo.myads.datasource.api

import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface MyAdsApi {

    /**
     * A null argument leaves that query parameter out of the URL.
     */
    @GET("/API/MyAds")
    fun getMyAds(@Query("nav_offset") navOffset: Int?,
                 @Query("ads_page") adsPage: Int?,
                 @Query("origin_id") originId: String?): Single<MyAdsResponse>
}
