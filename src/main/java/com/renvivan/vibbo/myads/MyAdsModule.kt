/*
 * Builds the ads agent and its two API clients from a MyAdsModuleConfig. Each agent is wired to
 * the shared MyAdsCache and MyAdsDeleted objects, so all agents share cached pages and deleted
 * ids. Each API gets its own client built from the caller's OkHttpClient via newBuilder, adding
 * interceptors without changing the original.
 */
package com.renvivan.vibbo.myads

import com.renvivan.vibbo.myads.datasource.api.AdvertisementsApi
import com.renvivan.vibbo.myads.datasource.api.MyAdsApi
import com.renvivan.vibbo.myads.datasource.api.MyAdsApiBuilder
import com.renvivan.vibbo.myads.datasource.cache.MyAdsCache
import com.renvivan.vibbo.myads.datasource.cache.MyAdsDeleted

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class MyAdsModule {

    open fun provideMyAdsAgent(myAdsModuleConfig: MyAdsModuleConfig, myAdsApi: MyAdsApi, advertisementsApi: AdvertisementsApi): MyAdsAgent {
        return MyAdsAgentImpl(
            myAdsApi,
            advertisementsApi,
            MyAdsCache,
            MyAdsDeleted,
            myAdsModuleConfig.originId
        )
    }

    fun provideAdvertisementsApi(
        myAdsModuleConfig: MyAdsModuleConfig,
        okHttpClient: OkHttpClient
    ): AdvertisementsApi {
        // Retrofit needs a base URL ending in "/", so one is appended when missing; for example,
        // "gw/api" becomes "gw/api/".
        val url = if (!myAdsModuleConfig.gatewayUrl.endsWith("/")) {
            myAdsModuleConfig.gatewayUrl + "/"
        } else {
            myAdsModuleConfig.gatewayUrl
        }

        // Interceptors run in the order added: request headers first, then the gateway
        // interceptor.
        val client =
            okHttpClient.newBuilder()
                .addInterceptor(myAdsModuleConfig.requestHeadersApiGatewayInterceptor)
                .addInterceptor(myAdsModuleConfig.apiGatewayInterceptor)
                .build()

        return Retrofit.Builder()
            .baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(AdvertisementsApi::class.java)
    }

    /**
     * This client adds only the token query interceptor. myAdsEndpoint is passed as given, with no
     * trailing slash added.
     */
    fun provideMyAdsApi(myAdsModuleConfig: MyAdsModuleConfig, okHttpClient: OkHttpClient): MyAdsApi {
        val client =
            okHttpClient.newBuilder()
                .addInterceptor(myAdsModuleConfig.actionUnderscoreTokenQueryInterceptor)
                .build()

        return MyAdsApiBuilder.build(myAdsModuleConfig.myAdsEndpoint, client)
    }
}
