/*
 * Supplies the messaging configuration with every feature enabled, a Retrofit REST interface
 * rooted at the account URL, and an AdProvider. The AdProvider receives the REST interface lazily.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.comcenter.views.SimpleAdsProvider;
import com.google.gson.Gson;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.MessagingAgentConfiguration;

import dagger.Lazy;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MessagingModule {
    MessagingAgentConfiguration createMessagingAgentConfiguration() {
        return MessagingAgentConfiguration.Companion.enableAll();
    }

    SimpleAdsProvider.AdsApiRest createAdsApiRest(OkHttpClient okHttpClient, Gson gson) {
        // Bodies are parsed with the injected Gson, and the RxJava 2 adapter lets the interface
        // methods return RxJava 2 types. Retrofit rejects a base URL whose path does not end in a
        // slash.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Constants.accountUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Each call builds a new Retrofit instance and a new interface implementation.
        return retrofit.create(SimpleAdsProvider.AdsApiRest.class);
    }

    AdProvider createAdProvider(Lazy<SimpleAdsProvider.AdsApiRest> adsApiRest) {
        // Passing Lazy defers building the REST interface until its get() is first called.
        return new SimpleAdsProvider(adsApiRest);
    }
}
