/*
 * Produces AdProvider for the dependency graph. It wraps the REST-interface provider in a Lazy and
 * passes it, with the module, to createAdProvider. A null result is rejected.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.comcenter.views.SimpleAdsProvider.AdsApiRest;
import com.oblera.domain.messaging.AdProvider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessagingModule_ProvideAdProviderFactory implements Factory<AdProvider> {
  private final MessagingModule module;

  private final Provider<AdsApiRest> adsApiRestProvider;

  public MessagingModule_ProvideAdProviderFactory(
      MessagingModule module, Provider<AdsApiRest> adsApiRestProvider) {
    this.module = module;
    this.adsApiRestProvider = adsApiRestProvider;
  }

  @Override
  public AdProvider get() {
    // DoubleCheck.lazy builds the value on its first get() and then caches it. A new Lazy is made
    // on every call here, so the cache is shared within one AdProvider, not across several.
    return provideAdProvider(module, DoubleCheck.lazy(adsApiRestProvider));
  }

  public static MessagingModule_ProvideAdProviderFactory create(
      MessagingModule module, Provider<AdsApiRest> adsApiRestProvider) {
    return new MessagingModule_ProvideAdProviderFactory(module, adsApiRestProvider);
  }

  public static AdProvider provideAdProvider(
      MessagingModule instance, Lazy<AdsApiRest> adsApiRest) {
    // A null from createAdProvider becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createAdProvider(adsApiRest),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
