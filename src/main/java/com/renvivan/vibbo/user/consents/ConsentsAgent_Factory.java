/*
 * Supplies ConsentsAgent instances for injection: the three providers are stored at construction
 * and resolved only when get() runs, and each call builds a new agent from fresh provider values.
 */
package com.renvivan.vibbo.user.consents;

import com.renvivan.vibbo.VibboSettings;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.consents.api.ConsentsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConsentsAgent_Factory implements Factory<ConsentsAgent> {
  private final Provider<ConsentsApi> consentsApiProvider;

  private final Provider<User> userProvider;

  private final Provider<VibboSettings> vibboSettingsProvider;

  public ConsentsAgent_Factory(
      Provider<ConsentsApi> consentsApiProvider,
      Provider<User> userProvider,
      Provider<VibboSettings> vibboSettingsProvider) {
    this.consentsApiProvider = consentsApiProvider;
    this.userProvider = userProvider;
    this.vibboSettingsProvider = vibboSettingsProvider;
  }

  /**
   * Every call constructs a new ConsentsAgent; any reuse must come from scoping outside this
   * factory.
   */
  @Override
  public ConsentsAgent get() {
    return newInstance(
        consentsApiProvider.get(), userProvider.get(), vibboSettingsProvider.get());
  }

  public static ConsentsAgent_Factory create(
      Provider<ConsentsApi> consentsApiProvider,
      Provider<User> userProvider,
      Provider<VibboSettings> vibboSettingsProvider) {
    return new ConsentsAgent_Factory(consentsApiProvider, userProvider, vibboSettingsProvider);
  }

  /**
   * Lets callers that already hold the three dependencies build an agent without providers.
   */
  public static ConsentsAgent newInstance(
      ConsentsApi consentsApi, User user, VibboSettings vibboSettings) {
    return new ConsentsAgent(consentsApi, user, vibboSettings);
  }
}
