/*
 * Builds a MyAdsApi client on a caller-supplied OkHttpClient, with Gson parsing JSON and the
 * RxJava 2 adapter returning Single.
 */
package com.renvivan.vibbo.myads.datasource.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object MyAdsApiBuilder {
    @JvmStatic
    fun build(endPoint: String,
              okHttpClient: OkHttpClient): MyAdsApi {
        // Retrofit rejects a base URL not ending in a slash, and the leading slash in the API
        // paths replaces any path part of the endpoint.
        return Retrofit.Builder().baseUrl(endPoint)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MyAdsApi::class.java)
    }
}
