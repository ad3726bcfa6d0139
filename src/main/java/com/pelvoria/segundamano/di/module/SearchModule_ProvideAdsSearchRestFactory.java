/*
 * Supplies the AdsSearchRest service. On each get it takes a ChuckInterceptor from its provider
 * and passes it, with the module, to a static proxy. The proxy calls provideAdsSearchRest and
 * throws a NullPointerException if that returns null. Since the module method builds a new
 * provider and Gson on every call, each get creates a fresh service.
 */
package com.pelvoria.segundamano.di.module;

import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchRest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideAdsSearchRestFactory implements Factory<AdsSearchRest> {
    private final SearchModule module;
    /**
     * Kept as a Provider so the interceptor is fetched only when the service is requested.
     */
    private final Provider<ChuckInterceptor> interceptorProvider;

    public SearchModule_ProvideAdsSearchRestFactory(SearchModule module, Provider<ChuckInterceptor> interceptorProvider) {
        this.module = module;
        this.interceptorProvider = interceptorProvider;
    }

    public static SearchModule_ProvideAdsSearchRestFactory create(SearchModule module, Provider<ChuckInterceptor> interceptorProvider) {
        return new SearchModule_ProvideAdsSearchRestFactory(module, interceptorProvider);
    }

    public static AdsSearchRest proxyProvideAdsSearchRest(SearchModule instance, ChuckInterceptor chuckInterceptor) {
        // A null service from the module fails here with this message instead of being handed to
        // the graph.
        return Preconditions.checkNotNull(instance.provideAdsSearchRest(chuckInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AdsSearchRest get() {
        return proxyProvideAdsSearchRest(module, interceptorProvider.get());
    }
}
