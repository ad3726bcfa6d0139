/*
 * Builds the Retrofit-backed PrivacyApiInterface. providePrivacyApi derives an OkHttp client with
 * two extra interceptors from the one passed in. getRetrofit wraps that client with the gateway
 * base URL, the RxJava2 call adapter and the Gson converter, so interface methods return Rx types
 * and read and write JSON bodies.
 */
package com.pelvoria.segundamano.user.privacy

import com.pelvoria.segundamano.Constants
import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyApiInterface
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor
import com.renvivan.vibbo.user.auth.DeviceInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PrivacyModule {

    fun providePrivacyApi(
        okHttpClient: OkHttpClient,
        apiGatewayInterceptor: ApiGatewayInterceptor,
        deviceInterceptor: DeviceInterceptor
    ): PrivacyApiInterface {

        // newBuilder leaves the passed client unchanged. Application interceptors run in the order
        // they are added, so deviceInterceptor sees each request before apiGatewayInterceptor
        // does.
        val client = okHttpClient.newBuilder()
            .addInterceptor(deviceInterceptor)
            .addInterceptor(apiGatewayInterceptor)
            .build()
        val retrofit = getRetrofit(Constants.apiGatewayUrl, client)

        return retrofit.create(PrivacyApiInterface::class.java)
    }

    private fun getRetrofit(url: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
