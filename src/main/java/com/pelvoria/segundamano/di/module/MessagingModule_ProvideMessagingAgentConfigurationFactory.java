/*
 * Produces MessagingAgentConfiguration from the module alone. get() and create delegate as in the
 * other factories, and the static helper rejects a null result.
 */
package com.pelvoria.segundamano.di.module;

import com.oblera.domain.messaging.MessagingAgentConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessagingModule_ProvideMessagingAgentConfigurationFactory
    implements Factory<MessagingAgentConfiguration> {
  private final MessagingModule module;

  public MessagingModule_ProvideMessagingAgentConfigurationFactory(MessagingModule module) {
    this.module = module;
  }

  @Override
  public MessagingAgentConfiguration get() {
    return provideMessagingAgentConfiguration(module);
  }

  public static MessagingModule_ProvideMessagingAgentConfigurationFactory create(
      MessagingModule module) {
    return new MessagingModule_ProvideMessagingAgentConfigurationFactory(module);
  }

  public static MessagingAgentConfiguration provideMessagingAgentConfiguration(
      MessagingModule instance) {
    // Whatever the enableAll companion call returns is passed through; only null is rejected, with
    // a NullPointerException.
    return Preconditions.checkNotNull(
        instance.createMessagingAgentConfiguration(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
