/*
 * Dagger factory that builds a new DeviceInterceptor from the provider's current session on each
 * get() call; create wraps a provider, and newInstance builds from a session directly.
 */
package com.renvivan.vibbo.user.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceInterceptor_Factory implements Factory<DeviceInterceptor> {
  private final Provider<VibboAuthSession> vibboAuthSessionProvider;

  public DeviceInterceptor_Factory(Provider<VibboAuthSession> vibboAuthSessionProvider) {
    this.vibboAuthSessionProvider = vibboAuthSessionProvider;
  }

  @Override
  public DeviceInterceptor get() {
    return newInstance(vibboAuthSessionProvider.get());
  }

  public static DeviceInterceptor_Factory create(Provider<VibboAuthSession> vibboAuthSessionProvider) {
    return new DeviceInterceptor_Factory(vibboAuthSessionProvider);
  }

  public static DeviceInterceptor newInstance(VibboAuthSession vibboAuthSession) {
    return new DeviceInterceptor(vibboAuthSession);
  }
}
