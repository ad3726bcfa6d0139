package com.pelvoria.segundamano.myads;

import com.renvivan.vibbo.myads.MyAdsAgent;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

/**
 * Dagger factory. create only forwards both dependencies to the package-private constructor.
 */
public final class MyAdsObjectLocator_Factory implements Factory<MyAdsObjectLocator> {
    public static MyAdsObjectLocator create(OkHttpClient okHttpClient, MyAdsAgent myAdsAgent) {
        return new MyAdsObjectLocator(okHttpClient, myAdsAgent);
    }
}
