/*
 * Dagger factory that builds a NewTermsAndConditionsHelper around a terms-and-conditions cache.
 */
package com.pelvoria.segundamano.newtermsandconditions;

import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewTermsAndConditionsHelper_Factory implements Factory<NewTermsAndConditionsHelper> {
  /**
   * The provider is queried on every get(), so each call receives whatever cache the provider
   * yields at that moment.
   */
  private final Provider<TermsAndConditionsCache> cacheProvider;

  public NewTermsAndConditionsHelper_Factory(Provider<TermsAndConditionsCache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  public static NewTermsAndConditionsHelper_Factory create(Provider<TermsAndConditionsCache> cacheProvider) {
    return new NewTermsAndConditionsHelper_Factory(cacheProvider);
  }

  /**
   * Builds a helper directly from a cache that has already been obtained. get() routes through
   * here.
   */
  public static NewTermsAndConditionsHelper newInstance(TermsAndConditionsCache cache) {
    return new NewTermsAndConditionsHelper(cache);
  }

  @Override
  public NewTermsAndConditionsHelper get() {
    return newInstance(cacheProvider.get());
  }

}
