/*
 * Builds a UserInteractor for injection by taking one value from each of eight providers and
 * handing them, with the module, to UserModule.provideUserInteractor. The constructor and create
 * only store the module and providers, and nothing is resolved until get() runs. Each get() call
 * asks every provider again, so whether instances are shared is decided by the providers
 * themselves. The static provideUserInteractor is the single path to the module, and it refuses a
 * null result.
 */
package com.renvivan.vibbo.user.auth;

import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApi;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserModule_ProvideUserInteractorFactory implements Factory<UserInteractor> {
  /**
   * Module whose own provideUserInteractor does the actual construction; this factory only
   * supplies its arguments.
   */
  private final UserModule module;

  /**
   * Provider fields are dereferenced only in get(), in the same order as the module method's
   * parameters, so building this factory creates no API client, session or cache.
   */
  private final Provider<UserApi> userApiProvider;

  private final Provider<AccountsApi> accountsApiProvider;

  private final Provider<LoggedUserApi> loggedUserApiProvider;

  private final Provider<User> userProvider;

  private final Provider<VibboAuthSession> sessionProvider;

  private final Provider<PrivateUserAgentFactory> userAgentFactoryProvider;

  private final Provider<PublicUserAgentFactory> publicUserAgentFactoryProvider;

  private final Provider<TermsAndConditionsCache> termsAndConditionsCacheProvider;

  public UserModule_ProvideUserInteractorFactory(
      UserModule module,
      Provider<UserApi> userApiProvider,
      Provider<AccountsApi> accountsApiProvider,
      Provider<LoggedUserApi> loggedUserApiProvider,
      Provider<User> userProvider,
      Provider<VibboAuthSession> sessionProvider,
      Provider<PrivateUserAgentFactory> userAgentFactoryProvider,
      Provider<PublicUserAgentFactory> publicUserAgentFactoryProvider,
      Provider<TermsAndConditionsCache> termsAndConditionsCacheProvider) {
    this.module = module;
    this.userApiProvider = userApiProvider;
    this.accountsApiProvider = accountsApiProvider;
    this.loggedUserApiProvider = loggedUserApiProvider;
    this.userProvider = userProvider;
    this.sessionProvider = sessionProvider;
    this.userAgentFactoryProvider = userAgentFactoryProvider;
    this.publicUserAgentFactoryProvider = publicUserAgentFactoryProvider;
    this.termsAndConditionsCacheProvider = termsAndConditionsCacheProvider;
  }

  /**
   * Resolves the eight dependencies in parameter order and delegates to the static helper, so the
   * module method runs again on every call.
   */
  @Override
  public UserInteractor get() {
    return provideUserInteractor(
        module,
        userApiProvider.get(),
        accountsApiProvider.get(),
        loggedUserApiProvider.get(),
        userProvider.get(),
        sessionProvider.get(),
        userAgentFactoryProvider.get(),
        publicUserAgentFactoryProvider.get(),
        termsAndConditionsCacheProvider.get());
  }

  /**
   * Static counterpart of the constructor; it stores the same references without checking them.
   */
  public static UserModule_ProvideUserInteractorFactory create(
      UserModule module,
      Provider<UserApi> userApiProvider,
      Provider<AccountsApi> accountsApiProvider,
      Provider<LoggedUserApi> loggedUserApiProvider,
      Provider<User> userProvider,
      Provider<VibboAuthSession> sessionProvider,
      Provider<PrivateUserAgentFactory> userAgentFactoryProvider,
      Provider<PublicUserAgentFactory> publicUserAgentFactoryProvider,
      Provider<TermsAndConditionsCache> termsAndConditionsCacheProvider) {
    return new UserModule_ProvideUserInteractorFactory(
        module,
        userApiProvider,
        accountsApiProvider,
        loggedUserApiProvider,
        userProvider,
        sessionProvider,
        userAgentFactoryProvider,
        publicUserAgentFactoryProvider,
        termsAndConditionsCacheProvider);
  }

  /**
   * Lets callers that already hold the dependencies reach the module method directly, with the
   * same null check that get() relies on.
   */
  public static UserInteractor provideUserInteractor(
      UserModule instance,
      UserApi userApi,
      AccountsApi accountsApi,
      LoggedUserApi loggedUserApi,
      User user,
      VibboAuthSession session,
      PrivateUserAgentFactory userAgentFactory,
      PublicUserAgentFactory publicUserAgentFactory,
      TermsAndConditionsCache termsAndConditionsCache) {
    UserInteractor result = instance.provideUserInteractor(
        userApi,
        accountsApi,
        loggedUserApi,
        user,
        session,
        userAgentFactory,
        publicUserAgentFactory,
        termsAndConditionsCache);
    // A null from the module throws a NullPointerException carrying this message instead of being
    // injected.
    Preconditions.checkNotNull(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
