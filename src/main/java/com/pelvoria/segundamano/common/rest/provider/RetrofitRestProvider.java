/*
 * Builds Retrofit service implementations on an OkHttp client that copies headers from a
 * RequestHeaders source onto each request. Every create call builds a fresh client and Retrofit
 * instance. So setGson and addInterceptor only affect services created after them, and services
 * made earlier keep their old settings.
 */
package com.pelvoria.segundamano.common.rest.provider;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.common.rest.headers.RequestHeaders;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRestProvider implements RestProvider {

    private final RequestHeaders requestHeaders;
    /**
     * Interceptors appended through addInterceptor; they are read each time a client is built.
     */
    private final List<Interceptor> interceptors;
    private final Interceptor customInterceptor;
    private String baseUrl;
    private Gson gson;

    public RetrofitRestProvider(String baseUrl, RequestHeaders requestHeaders) {
        this.customInterceptor = null;

        // Retrofit rejects a base URL without a trailing slash, so one is appended: a base ending
        // in v1 becomes v1/, while one already ending in v1/ is kept as is.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.baseUrl = baseUrl;

        this.requestHeaders = requestHeaders;
        interceptors = new ArrayList<>();
    }

    public RetrofitRestProvider(String baseUrl, RequestHeaders requestHeaders, Interceptor interceptor) {
        this.customInterceptor = interceptor;

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.baseUrl = baseUrl;

        this.requestHeaders = requestHeaders;
        interceptors = new ArrayList<>();
    }

    private OkHttpClient buildClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order added, so the header interceptor runs
        // first and the constructor interceptor and the later-added ones all see its headers.
        applyHeaders(builder);
        applyCustomInterceptor(builder);
        configureClient(builder);
        applyInterceptors(builder);

        return builder.build();
    }

    private void configureClient(OkHttpClient.Builder builder) {
        // no-op by default
    }

    private void applyHeaders(OkHttpClient.Builder builder) {
        Interceptor interceptor = (Interceptor.Chain chain) -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            // Headers are fetched on every request, so a source whose list changes affects later
            // requests without rebuilding the client; a null or empty list adds nothing.
            List<Pair<String, String>> headers = requestHeaders.getHeaders();

            if (headers != null && !headers.isEmpty()) {
                for (Pair<String, String> header : headers) {
                    // addHeader appends, so a header of the same name already on the request is
                    // kept alongside the new value.
                    requestBuilder.addHeader(header.first, header.second);
                }
            }

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };

        builder.addInterceptor(interceptor);
    }
    private void applyCustomInterceptor(OkHttpClient.Builder builder) {
        if(customInterceptor!=null) {
         builder.addInterceptor(customInterceptor);
        }
    }

    private void applyInterceptors(OkHttpClient.Builder builder) {
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
    }

    @Override
    public <T> T create(Class<T> clazz) {

        // Both RxJava 1 and RxJava 2 call adapters are registered, so service methods may return
        // either library's types.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildClient());

        // Without a custom Gson the converter uses a default Gson instance; passing null to
        // setGson restores that.
        if (gson != null) {
            builder.addConverterFactory(GsonConverterFactory.create(gson));
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        return builder.build().create(clazz);
    }

    @Override
    public RestProvider setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * Not part of RestProvider, so callers need the concrete type; it affects only services
     * created afterwards.
     */
    public RestProvider addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }
}
