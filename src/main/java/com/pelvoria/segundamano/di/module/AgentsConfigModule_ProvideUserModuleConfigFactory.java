/*
 * Produces UserModuleConfig from the module alone. get() and the static helper both call
 * createUserModuleConfig, which returns a new config on each call. create is a static shortcut for
 * the constructor.
 */
package com.pelvoria.segundamano.di.module;

import com.renvivan.vibbo.user.auth.UserModuleConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AgentsConfigModule_ProvideUserModuleConfigFactory
    implements Factory<UserModuleConfig> {
  private final AgentsConfigModule module;

  public AgentsConfigModule_ProvideUserModuleConfigFactory(AgentsConfigModule module) {
    this.module = module;
  }

  @Override
  public UserModuleConfig get() {
    return provideUserModuleConfig(module);
  }

  public static AgentsConfigModule_ProvideUserModuleConfigFactory create(
      AgentsConfigModule module) {
    return new AgentsConfigModule_ProvideUserModuleConfigFactory(module);
  }

  public static UserModuleConfig provideUserModuleConfig(AgentsConfigModule instance) {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createUserModuleConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
