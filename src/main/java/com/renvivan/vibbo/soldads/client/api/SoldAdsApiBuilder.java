/*
 * Builds a SoldAdsApi backed by Retrofit, with Gson parsing and RxJava2 Single results. One
 * instance is cached in static fields and is rebuilt only when a caller asks for a different
 * endpoint.
 */
package com.renvivan.vibbo.soldads.client.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SoldAdsApiBuilder {

    private static String instanceEndPoint;
    private static SoldAdsApi apiInstance;

    /**
     * Synchronized so two threads can't both build and publish instances at the same time; calling
     * with A, A and then B builds the API twice.
     */
    public synchronized static SoldAdsApi build(String endPoint) {
        if (apiInstance == null || !endPoint.equals(instanceEndPoint)) {
            OkHttpClient client = new OkHttpClient.Builder().build();
            Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(endPoint)
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
            apiInstance = retrofit.create(SoldAdsApi.class);
            // The endpoint is recorded only after create succeeds, so a failing build keeps the
            // previous instance and endpoint together.
            instanceEndPoint = endPoint;
        }
        return apiInstance;
    }
}
