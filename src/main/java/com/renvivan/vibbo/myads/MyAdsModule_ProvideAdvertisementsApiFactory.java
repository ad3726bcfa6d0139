/*
 * Supplies an AdvertisementsApi through Dagger's Factory interface by calling
 * MyAdsModule.provideAdvertisementsApi with a config and an OkHttpClient. get pulls both values
 * from their providers and calls the module on every invocation; this class keeps no result
 * between calls.
 */
package com.renvivan.vibbo.myads;

import com.renvivan.vibbo.myads.datasource.api.AdvertisementsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MyAdsModule_ProvideAdvertisementsApiFactory implements Factory<AdvertisementsApi> {
  private final MyAdsModule module;

  private final Provider<MyAdsModuleConfig> myAdsModuleConfigProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MyAdsModule_ProvideAdvertisementsApiFactory(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.myAdsModuleConfigProvider = myAdsModuleConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MyAdsModule_ProvideAdvertisementsApiFactory create(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MyAdsModule_ProvideAdvertisementsApiFactory(module, myAdsModuleConfigProvider, okHttpClientProvider);
  }

  /**
   * This static entry point bypasses the providers. A null from the module becomes a
   * NullPointerException carrying the given message instead of being returned.
   */
  public static AdvertisementsApi provideAdvertisementsApi(MyAdsModule instance,
      MyAdsModuleConfig myAdsModuleConfig, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideAdvertisementsApi(myAdsModuleConfig, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdvertisementsApi get() {
    return provideAdvertisementsApi(module, myAdsModuleConfigProvider.get(), okHttpClientProvider.get());
  }
}
