/*
 * Builds TermsAndConditionsAgent objects for Dagger from four providers: the API, the current
 * user, the auth session and a cache. The providers are stored at construction and resolved only
 * when get is called. Each agent therefore receives whatever those providers return at that
 * moment. The static create and newInstance methods let callers obtain a factory or an agent
 * without calling the constructor directly.
 */
package com.renvivan.vibbo.user.termsandconditions;

import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditionsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TermsAndConditionsAgent_Factory implements Factory<TermsAndConditionsAgent> {
  private final Provider<TermsAndConditionsApi> apiProvider;

  private final Provider<User> userProvider;

  private final Provider<VibboAuthSession> sessionProvider;

  private final Provider<TermsAndConditionsCache> cacheProvider;

  public TermsAndConditionsAgent_Factory(Provider<TermsAndConditionsApi> apiProvider,
      Provider<User> userProvider,
      Provider<VibboAuthSession> sessionProvider,
      Provider<TermsAndConditionsCache> cacheProvider) {
    this.apiProvider = apiProvider;
    this.userProvider = userProvider;
    this.sessionProvider = sessionProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public TermsAndConditionsAgent get() {
    // All four providers are called on every get, so unless they are scoped, each call may produce
    // a fresh agent with fresh dependencies.
    return newInstance(
        apiProvider.get(), userProvider.get(), sessionProvider.get(), cacheProvider.get());
  }

  public static TermsAndConditionsAgent_Factory create(
      Provider<TermsAndConditionsApi> apiProvider,
      Provider<User> userProvider,
      Provider<VibboAuthSession> sessionProvider,
      Provider<TermsAndConditionsCache> cacheProvider) {
    return new TermsAndConditionsAgent_Factory(apiProvider, userProvider, sessionProvider, cacheProvider);
  }

  /**
   * Proxies {@link TermsAndConditionsAgent#TermsAndConditionsAgent(TermsAndConditionsApi, User,
   * VibboAuthSession, TermsAndConditionsCache)}
   */
  public static TermsAndConditionsAgent newInstance(TermsAndConditionsApi api,
      User user,
      VibboAuthSession session,
      TermsAndConditionsCache cache) {
    return new TermsAndConditionsAgent(api, user, session, cache);
  }
}
