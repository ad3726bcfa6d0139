/*
 * Supplies a MyAdsApi through Dagger's Factory interface by calling MyAdsModule.provideMyAdsApi
 * with a config and an OkHttpClient fetched from providers. Nothing is cached here, so every get
 * reaches the module again.
 */
package com.renvivan.vibbo.myads;

import com.renvivan.vibbo.myads.datasource.api.MyAdsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MyAdsModule_ProvideMyAdsApiFactory implements Factory<MyAdsApi> {
  private final MyAdsModule module;

  private final Provider<MyAdsModuleConfig> myAdsModuleConfigProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MyAdsModule_ProvideMyAdsApiFactory(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.myAdsModuleConfigProvider = myAdsModuleConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MyAdsModule_ProvideMyAdsApiFactory create(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MyAdsModule_ProvideMyAdsApiFactory(module, myAdsModuleConfigProvider, okHttpClientProvider);
  }

  public static MyAdsApi provideMyAdsApi(MyAdsModule instance,
      MyAdsModuleConfig myAdsModuleConfig, OkHttpClient okHttpClient) {
    // Preconditions.checkNotNull turns a null from the module into a NullPointerException carrying
    // the message, so get never returns null.
    return Preconditions.checkNotNull(instance.provideMyAdsApi(myAdsModuleConfig, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MyAdsApi get() {
    // The providers are resolved in argument order, config before client, each time get runs.
    return provideMyAdsApi(module, myAdsModuleConfigProvider.get(), okHttpClientProvider.get());
  }
}
