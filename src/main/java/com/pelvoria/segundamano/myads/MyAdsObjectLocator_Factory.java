/*
 * Dagger factory that builds a MyAdsObjectLocator from an OkHttpClient and a MyAdsAgent taken from
 * their providers; the static create method builds one from values the caller already holds.
 */
package com.pelvoria.segundamano.myads;

import com.renvivan.vibbo.myads.MyAdsAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MyAdsObjectLocator_Factory implements Factory<MyAdsObjectLocator> {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<MyAdsAgent> myAdsAgentProvider;

    public MyAdsObjectLocator_Factory(Provider<OkHttpClient> okHttpClientProvider, Provider<MyAdsAgent> myAdsAgentProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.myAdsAgentProvider = myAdsAgentProvider;
    }

    @Override
    public MyAdsObjectLocator get() {
        // Each get() asks both providers again, so whether instances are shared depends on how
        // those providers are scoped.
        return create(okHttpClientProvider.get(), myAdsAgentProvider.get());
    }

    public static MyAdsObjectLocator create(OkHttpClient okHttpClient, MyAdsAgent myAdsAgent) {
        return new MyAdsObjectLocator(okHttpClient, myAdsAgent);
    }
}
