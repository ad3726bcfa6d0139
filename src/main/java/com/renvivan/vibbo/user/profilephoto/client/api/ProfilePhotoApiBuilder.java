/*
 * Caches one Retrofit-backed ProfilePhotoApi for the whole process and rebuilds it only when asked
 * for a different base URL. Every request first gets a User-Agent header of "android" and then
 * passes through the given action token interceptor. Gson parses the bodies, and RxJava 1 adapters
 * return Observables. The method is synchronized, so two callers never build clients at the same
 * time.
 */
package com.renvivan.vibbo.user.profilephoto.client.api;

import com.renvivan.vibbo.user.auth.ActionTokenHeaderBodyResponseInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfilePhotoApiBuilder {

    private static ProfilePhotoApi apiInstance;
    private static String instanceEndPoint;

    public static synchronized ProfilePhotoApi getProfilePhotoApi(String endPoint,
            ActionTokenHeaderBodyResponseInterceptor actionTokenHeaderBodyResponseInterceptor) {

        // A repeat call with the same endpoint returns the cached instance and ignores the
        // interceptor argument, even if it is a different object.
        if (apiInstance == null || !endPoint.equals(instanceEndPoint)) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        request = request
                                .newBuilder()
                                .addHeader("User-Agent", "android")
                                .build();
                        return chain.proceed(request);
                    })
                    .addInterceptor(actionTokenHeaderBodyResponseInterceptor)
                    .build();
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(endPoint)
                            .client(okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            Retrofit retrofit = builder.build();
            apiInstance = retrofit.create(ProfilePhotoApi.class);
            instanceEndPoint = endPoint;
        }

        return apiInstance;
    }
}
