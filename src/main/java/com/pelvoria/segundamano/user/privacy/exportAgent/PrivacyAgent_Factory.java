/*
 * Dagger factory for PrivacyAgent objects, each built around the PrivacyApiInterface its provider
 * returns when get() runs. newInstance builds one from an interface the caller already holds.
 */
package com.pelvoria.segundamano.user.privacy.exportAgent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyAgent_Factory implements Factory<PrivacyAgent> {
  private final Provider<PrivacyApiInterface> apiInterfaceProvider;

  public PrivacyAgent_Factory(Provider<PrivacyApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public PrivacyAgent get() {
    // Each call builds a new PrivacyAgent; nothing is cached.
    return newInstance(apiInterfaceProvider.get());
  }

  public static PrivacyAgent_Factory create(Provider<PrivacyApiInterface> apiInterfaceProvider) {
    return new PrivacyAgent_Factory(apiInterfaceProvider);
  }

  public static PrivacyAgent newInstance(PrivacyApiInterface apiInterface) {
    return new PrivacyAgent(apiInterface);
  }
}
