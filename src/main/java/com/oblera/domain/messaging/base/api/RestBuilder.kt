/*
 * Builds a Retrofit API with Gson conversion and RxJava2 call adapters on an OkHttp client a
 * subclass may supply. Built clients share one ApiInterceptor, so headers and interceptors added
 * later also reach clients already built, while log level and Gson are read only when build runs.
 */
package com.oblera.domain.messaging.base.api

import com.google.gson.Gson
import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor
import com.oblera.domain.messaging.base.api.interceptors.ResponseInterceptor

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class RestBuilder(private val baseUrl: String,
    private val apiInterceptor: ApiInterceptor = ApiInterceptor(),
    private val interceptorHeaders: RequestInterceptorHeaders = RequestInterceptorHeaders(),
    private var logLevel: Level = Level.NONE) {

    private var gson: Gson? = null

    constructor(baseUrl: String) : this(baseUrl, ApiInterceptor())

    init {
        // Registers the header interceptor before any request interceptor added through this
        // builder, so global headers are applied first.
        apiInterceptor.addRequestInterceptor(interceptorHeaders)
    }

    fun addHeader(name: String, value: String): RestBuilder {
        // Empty name or value throws IllegalArgumentException; duplicates are not checked, so a
        // repeated name is sent twice.
        if (name.isEmpty() || value.isEmpty()) {
            throw IllegalArgumentException("A header can not contain empty key or value")
        }

        interceptorHeaders.addHeader(RequestHeader(name, value))

        return this
    }

    fun addRequestInterceptor(interceptor: RequestInterceptor): RestBuilder {
        apiInterceptor.addRequestInterceptor(interceptor)

        return this
    }

    fun addResponseInterceptor(interceptor: ResponseInterceptor): RestBuilder {
        apiInterceptor.addResponseInterceptor(interceptor)

        return this
    }

    fun <T> build(apiRestClass: Class<T>): T {
        val retrofitBuilder = Retrofit.Builder()
        // Uses the subclass's client through newBuilder, keeping its settings, or a blank builder
        // when it returns null.
        val okHttpClient = provideOkHttpClient()?.newBuilder() ?: OkHttpClient.Builder()
        okHttpClient.addInterceptor(apiInterceptor)
        // Added after apiInterceptor, so logging shows requests with global headers applied.
        if (logLevel != Level.NONE) {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = logLevel
            okHttpClient.addInterceptor(loggingInterceptor)
        }
        // Uses the Gson set by withGson, otherwise a default Gson.
        val converter: GsonConverterFactory = this.gson?.let { gson: Gson ->
            GsonConverterFactory.create(gson)
        } ?: GsonConverterFactory.create()
        return retrofitBuilder
                .addConverterFactory(converter)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.create()
                )
                .client(okHttpClient.build())
                .build()
                .create(apiRestClass)
    }

    protected abstract fun provideOkHttpClient(): OkHttpClient?

    fun fullLog(): RestBuilder {
        // BODY logs headers and bodies, for builds made after this call.
        this.logLevel = Level.BODY
        return this
    }

    fun withGson(gsonInstance: Gson): RestBuilder {
        this.gson = gsonInstance
        return this
    }
}
