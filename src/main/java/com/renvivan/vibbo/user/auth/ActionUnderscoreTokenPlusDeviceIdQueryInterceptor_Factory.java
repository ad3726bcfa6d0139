/*
 * Dagger factory for the device-id query interceptor. get() asks the provider for a
 * VibboAuthSession on every call and builds a new interceptor, so nothing is cached here. create
 * wraps a provider, and newInstance builds straight from a session without one.
 */
package com.renvivan.vibbo.user.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActionUnderscoreTokenPlusDeviceIdQueryInterceptor_Factory implements Factory<ActionUnderscoreTokenPlusDeviceIdQueryInterceptor> {
  private final Provider<VibboAuthSession> sessionProvider;

  public ActionUnderscoreTokenPlusDeviceIdQueryInterceptor_Factory(Provider<VibboAuthSession> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ActionUnderscoreTokenPlusDeviceIdQueryInterceptor get() {
    return newInstance(sessionProvider.get());
  }

  public static ActionUnderscoreTokenPlusDeviceIdQueryInterceptor_Factory create(Provider<VibboAuthSession> sessionProvider) {
    return new ActionUnderscoreTokenPlusDeviceIdQueryInterceptor_Factory(sessionProvider);
  }

  public static ActionUnderscoreTokenPlusDeviceIdQueryInterceptor newInstance(VibboAuthSession vibboAuthSession) {
    return new ActionUnderscoreTokenPlusDeviceIdQueryInterceptor(vibboAuthSession);
  }
}
