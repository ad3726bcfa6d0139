/*
 * Supplies Gson by passing the held module to a static proxy, which calls createGson and throws a
 * NullPointerException if that returns null.
 */
package com.pelvoria.segundamano.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
    private final NetworkModule module;

    public NetworkModule_ProvideGsonFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModule_ProvideGsonFactory create(NetworkModule module) {
        return new NetworkModule_ProvideGsonFactory(module);
    }

    /**
     * Being static, this lets callers that hold a module directly get the same null check without
     * building a factory.
     */
    public static Gson proxyProvideGson(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.createGson(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Gson get() {
        return proxyProvideGson(module);
    }
}
