/*
 * Produces the ads REST interface. It keeps the module and providers for the HTTP client and Gson.
 * Each get() resolves both providers and hands them to createAdsApiRest through the static helper,
 * which rejects null. create is a static shortcut for the constructor.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.comcenter.views.SimpleAdsProvider.AdsApiRest;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MessagingModule_ProvideAdsApiRestFactory implements Factory<AdsApiRest> {
  private final MessagingModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public MessagingModule_ProvideAdsApiRestFactory(
      MessagingModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AdsApiRest get() {
    // Both providers are resolved on every call, and the module builds a fresh Retrofit each time,
    // so no instance is reused unless the caller caches it.
    return provideAdsApiRest(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static MessagingModule_ProvideAdsApiRestFactory create(
      MessagingModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new MessagingModule_ProvideAdsApiRestFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static AdsApiRest provideAdsApiRest(
      MessagingModule instance, OkHttpClient okHttpClient, Gson gson) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.createAdsApiRest(okHttpClient, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
