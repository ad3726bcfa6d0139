/*
 * Builds a Chuck interceptor bound to a Context, an OkHttpClient that uses it, and a default Gson.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.readystatesoftware.chuck.ChuckInterceptor;

import okhttp3.OkHttpClient;

public class NetworkModule {

    public ChuckInterceptor createChuckInterceptor(Context context) {

        return new ChuckInterceptor(context);

    }

    public OkHttpClient createOkHttpClient(ChuckInterceptor chuckInterceptor) {

            // addInterceptor registers it as an application interceptor, so it runs once per call.
            return new OkHttpClient.Builder()
                    .addInterceptor(chuckInterceptor)
                    .build();

    }

    public Gson createGson() {

        return new Gson();

    }

}
