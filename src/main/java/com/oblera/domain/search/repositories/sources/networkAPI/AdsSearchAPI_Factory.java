/*
 * Dagger factory that builds an AdsSearchAPI from a provider of AdsSearchRest. get asks the
 * provider on every call and wraps the result in a new AdsSearchAPI, so each call yields a
 * separate instance.
 */
package com.oblera.domain.search.repositories.sources.networkAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsSearchAPI_Factory implements Factory<AdsSearchAPI> {
  private final Provider<AdsSearchRest> adsSearchRestProvider;

  public AdsSearchAPI_Factory(Provider<AdsSearchRest> adsSearchRestProvider) {
    this.adsSearchRestProvider = adsSearchRestProvider;
  }

  @Override
  public AdsSearchAPI get() {
    return newInstance(adsSearchRestProvider.get());
  }

  public static AdsSearchAPI_Factory create(Provider<AdsSearchRest> adsSearchRestProvider) {
    return new AdsSearchAPI_Factory(adsSearchRestProvider);
  }

  public static AdsSearchAPI newInstance(AdsSearchRest adsSearchRest) {
    return new AdsSearchAPI(adsSearchRest);
  }
}
