/*
 * Produces MyAdsModuleConfig for the dependency graph. It holds the module and two interceptor
 * providers. Each get() resolves both providers and passes the results, with the module, to the
 * static helper. The helper calls createMyAdsModuleConfig and rejects a null result. The static
 * method can also be called directly, without a factory instance.
 */
package com.pelvoria.segundamano.di.module;

import com.renvivan.vibbo.myads.MyAdsModuleConfig;
import com.renvivan.vibbo.user.auth.ActionUnderscoreTokenPlusDeviceIdQueryInterceptor;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AgentsConfigModule_ProvideMyAdsModuleConfigFactory
    implements Factory<MyAdsModuleConfig> {
  private final AgentsConfigModule module;

  /**
   * Resolved anew on every get(); whether the same interceptor comes back depends on how this
   * provider is scoped.
   */
  private final Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider;

  private final Provider<ActionUnderscoreTokenPlusDeviceIdQueryInterceptor>
      actionUnderscoreTokenPlusDeviceIdQueryInterceptorProvider;

  public AgentsConfigModule_ProvideMyAdsModuleConfigFactory(
      AgentsConfigModule module,
      Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider,
      Provider<ActionUnderscoreTokenPlusDeviceIdQueryInterceptor>
          actionUnderscoreTokenPlusDeviceIdQueryInterceptorProvider) {
    this.module = module;
    this.apiGatewayInterceptorProvider = apiGatewayInterceptorProvider;
    this.actionUnderscoreTokenPlusDeviceIdQueryInterceptorProvider =
        actionUnderscoreTokenPlusDeviceIdQueryInterceptorProvider;
  }

  @Override
  public MyAdsModuleConfig get() {
    // Both providers are queried on each call, and createMyAdsModuleConfig builds a new config
    // each time, so this factory itself caches nothing.
    return provideMyAdsModuleConfig(
        module,
        apiGatewayInterceptorProvider.get(),
        actionUnderscoreTokenPlusDeviceIdQueryInterceptorProvider.get());
  }

  public static MyAdsModuleConfig provideMyAdsModuleConfig(
      AgentsConfigModule instance,
      ApiGatewayInterceptor apiGatewayInterceptor,
      ActionUnderscoreTokenPlusDeviceIdQueryInterceptor
          actionUnderscoreTokenPlusDeviceIdQueryInterceptor) {
    // Throws a NullPointerException carrying this message if the module method returns null.
    return Preconditions.checkNotNull(
        instance.createMyAdsModuleConfig(
            apiGatewayInterceptor, actionUnderscoreTokenPlusDeviceIdQueryInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
