/*
 * Adapts UserModule.getActionUnderscoreTokenQueryInterceptor to Dagger's Factory interface. Each
 * get() takes a VibboAuthSession from its provider, asks the module for an interceptor and rejects
 * a null result.
 */
package com.renvivan.vibbo.user.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_GetActionUnderscoreTokenQueryInterceptorFactory
    implements Factory<ActionUnderscoreTokenQueryInterceptor> {

  private final UserModule module;
  private final Provider<VibboAuthSession> vibboAuthSessionProvider;

  public UserModule_GetActionUnderscoreTokenQueryInterceptorFactory(UserModule module, Provider<VibboAuthSession> vibboAuthSessionProvider) {
    this.module = module;
    this.vibboAuthSessionProvider = vibboAuthSessionProvider;
  }

  public static UserModule_GetActionUnderscoreTokenQueryInterceptorFactory create(
          UserModule module, Provider<VibboAuthSession> vibboAuthSessionProvider) {
    return new UserModule_GetActionUnderscoreTokenQueryInterceptorFactory(module, vibboAuthSessionProvider);
  }

  /**
   * Static entry point that needs no factory instance. Preconditions.checkNotNull throws if the
   * module method returns null.
   */
  public static ActionUnderscoreTokenQueryInterceptor getActionUnderscoreTokenQueryInterceptor(UserModule instance, VibboAuthSession vibboAuthSession) {
    ActionUnderscoreTokenQueryInterceptor interceptor =
        instance.getActionUnderscoreTokenQueryInterceptor(vibboAuthSession);
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  @Override
  public ActionUnderscoreTokenQueryInterceptor get() {
    // The session is fetched from the provider on every call, and the module method builds a new
    // interceptor each time, so nothing is cached here.
    return getActionUnderscoreTokenQueryInterceptor(module, vibboAuthSessionProvider.get());
  }
}
