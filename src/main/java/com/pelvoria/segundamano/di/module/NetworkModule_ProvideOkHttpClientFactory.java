/*
 * Supplies an OkHttpClient that the module builds around a ChuckInterceptor. Each get first
 * resolves the interceptor through its provider. The static proxy then calls createOkHttpClient
 * with that interceptor and rejects a null client with a NullPointerException.
 */
package com.pelvoria.segundamano.di.module;

import com.readystatesoftware.chuck.ChuckInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    /**
     * Held as a Provider rather than an instance, so the interceptor is obtained only when a
     * client is requested.
     */
    private final Provider<ChuckInterceptor> interceptorProvider;

    public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module, Provider<ChuckInterceptor> interceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
    }

    public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module, Provider<ChuckInterceptor> interceptorProvider) {
        return new NetworkModule_ProvideOkHttpClientFactory(module, interceptorProvider);
    }

    public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance, ChuckInterceptor interceptor) {
        return Preconditions.checkNotNull(instance.createOkHttpClient(interceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OkHttpClient get() {
        // The interceptor has to be resolved before the module can be asked to build the client,
        // since it is that call's argument.
        return proxyProvideOkHttpClient(module, interceptorProvider.get());
    }
}
