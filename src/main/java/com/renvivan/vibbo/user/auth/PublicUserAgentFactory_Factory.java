/*
 * Lets the dagger library create PublicUserAgentFactory instances, taking the PublicUserApiRest
 * dependency from a Provider at creation time.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApiRest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicUserAgentFactory_Factory implements Factory<PublicUserAgentFactory> {
  private final Provider<PublicUserApiRest> publicUserApiRestProvider;

  public PublicUserAgentFactory_Factory(Provider<PublicUserApiRest> publicUserApiRestProvider) {
    this.publicUserApiRestProvider = publicUserApiRestProvider;
  }

  @Override
  public PublicUserAgentFactory get() {
    // The provider is queried on every get(), so each call returns a new PublicUserAgentFactory.
    return newInstance(publicUserApiRestProvider.get());
  }

  public static PublicUserAgentFactory_Factory create(
      Provider<PublicUserApiRest> publicUserApiRestProvider) {
    return new PublicUserAgentFactory_Factory(publicUserApiRestProvider);
  }

  /**
   * Builds the factory directly from a ready dependency, with no Provider involved.
   */
  public static PublicUserAgentFactory newInstance(PublicUserApiRest publicUserApiRest) {
    return new PublicUserAgentFactory(publicUserApiRest);
  }
}
