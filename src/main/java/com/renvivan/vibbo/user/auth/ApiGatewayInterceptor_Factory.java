/*
 * Dagger factory that builds a new ApiGatewayInterceptor from the provider's current session on
 * each get() call; create wraps a provider, and newInstance skips it.
 */
package com.renvivan.vibbo.user.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiGatewayInterceptor_Factory implements Factory<ApiGatewayInterceptor> {
  private final Provider<VibboAuthSession> sessionProvider;

  public ApiGatewayInterceptor_Factory(Provider<VibboAuthSession> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ApiGatewayInterceptor get() {
    return newInstance(sessionProvider.get());
  }

  public static ApiGatewayInterceptor_Factory create(Provider<VibboAuthSession> sessionProvider) {
    return new ApiGatewayInterceptor_Factory(sessionProvider);
  }

  public static ApiGatewayInterceptor newInstance(VibboAuthSession session) {
    return new ApiGatewayInterceptor(session);
  }
}
