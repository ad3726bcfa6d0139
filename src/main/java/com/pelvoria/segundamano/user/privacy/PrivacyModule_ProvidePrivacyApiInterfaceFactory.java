/*
 * Dagger factory that builds a PrivacyApiInterface through PrivacyModule.providePrivacyApi from an
 * OkHttpClient and two interceptors. A factory instance holds the module and three providers. Each
 * get() asks every provider for a value and passes them to the static providePrivacyApiInterface,
 * which callers holding ready objects can also use directly. Nothing is cached here, so any
 * scoping comes from whatever wraps this factory.
 */
package com.pelvoria.segundamano.user.privacy;

import com.pelvoria.segundamano.user.privacy.exportAgent.PrivacyApiInterface;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.DeviceInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PrivacyModule_ProvidePrivacyApiInterfaceFactory
    implements Factory<PrivacyApiInterface> {
  private final PrivacyModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider;

  private final Provider<DeviceInterceptor> deviceInterceptorProvider;

  public PrivacyModule_ProvidePrivacyApiInterfaceFactory(
      PrivacyModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider,
      Provider<DeviceInterceptor> deviceInterceptorProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.apiGatewayInterceptorProvider = apiGatewayInterceptorProvider;
    this.deviceInterceptorProvider = deviceInterceptorProvider;
  }

  /**
   * The providers are only queried here, at call time, never when the factory is created.
   */
  @Override
  public PrivacyApiInterface get() {
    return providePrivacyApiInterface(
        module,
        okHttpClientProvider.get(),
        apiGatewayInterceptorProvider.get(),
        deviceInterceptorProvider.get());
  }

  public static PrivacyModule_ProvidePrivacyApiInterfaceFactory create(
      PrivacyModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ApiGatewayInterceptor> apiGatewayInterceptorProvider,
      Provider<DeviceInterceptor> deviceInterceptorProvider) {
    return new PrivacyModule_ProvidePrivacyApiInterfaceFactory(
        module, okHttpClientProvider, apiGatewayInterceptorProvider, deviceInterceptorProvider);
  }

  /**
   * A null result from the module method fails with a NullPointerException carrying the message
   * below.
   */
  public static PrivacyApiInterface providePrivacyApiInterface(
      PrivacyModule instance,
      OkHttpClient okHttpClient,
      ApiGatewayInterceptor apiGatewayInterceptor,
      DeviceInterceptor deviceInterceptor) {
    return Preconditions.checkNotNull(
        instance.providePrivacyApi(okHttpClient, apiGatewayInterceptor, deviceInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
