/*
 * Supplies a ChuckInterceptor to the injection graph. Each get call pulls a Context from its
 * provider and passes it, with the module, to the static proxy. The proxy calls the module's
 * createChuckInterceptor and rejects a null result.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.readystatesoftware.chuck.ChuckInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideChuckInterceptorFactory implements Factory<ChuckInterceptor> {
    private final NetworkModule module;
    /**
     * The Context is held as a Provider, so it is resolved only when get runs rather than at
     * construction.
     */
    private final Provider<Context> contextProvider;

    public NetworkModule_ProvideChuckInterceptorFactory(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static NetworkModule_ProvideChuckInterceptorFactory create(NetworkModule module, Provider<Context> contextProvider) {
        return new NetworkModule_ProvideChuckInterceptorFactory(module, contextProvider);
    }

    public static ChuckInterceptor proxyProvideChuckInterceptor(NetworkModule instance, Context context) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null, so a null interceptor never enters the graph.
        return Preconditions.checkNotNull(instance.createChuckInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ChuckInterceptor get() {
        return proxyProvideChuckInterceptor(module, contextProvider.get());
    }
}
