/*
 * Dagger factory for ComCenterObjectLocator. get() pulls a context, a configuration and an ad
 * provider from its three providers and passes them to newInstance, which calls the
 * package-private constructor. The static create and newInstance methods let other code build the
 * factory or the locator without calling a constructor directly.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.Context;

import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.MessagingAgentConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComCenterObjectLocator_Factory implements Factory<ComCenterObjectLocator> {
  /**
   * The factory holds providers rather than values, so every get() resolves all three again.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MessagingAgentConfiguration> configurationProvider;

  private final Provider<AdProvider> adProvider;

  public ComCenterObjectLocator_Factory(
      Provider<Context> contextProvider,
      Provider<MessagingAgentConfiguration> configurationProvider,
      Provider<AdProvider> adProvider) {
    this.contextProvider = contextProvider;
    this.configurationProvider = configurationProvider;
    this.adProvider = adProvider;
  }

  @Override
  public ComCenterObjectLocator get() {
    // Each call builds a new locator; nothing here caches the instance.
    return newInstance(contextProvider.get(), configurationProvider.get(), adProvider.get());
  }

  public static ComCenterObjectLocator_Factory create(
      Provider<Context> contextProvider,
      Provider<MessagingAgentConfiguration> configurationProvider,
      Provider<AdProvider> adProvider) {
    return new ComCenterObjectLocator_Factory(contextProvider, configurationProvider, adProvider);
  }

  public static ComCenterObjectLocator newInstance(Context appContext,
      MessagingAgentConfiguration configuration, AdProvider adProvider) {
    return new ComCenterObjectLocator(appContext, configuration, adProvider);
  }
}
