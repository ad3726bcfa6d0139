/*
 * Supplies a MyAdsAgent through Dagger's Factory interface by passing a config, a MyAdsApi and an
 * AdvertisementsApi to MyAdsModule.provideMyAdsAgent. Each get call resolves all three providers
 * afresh, in that order, and calls the module again; this class keeps no result between calls.
 */
package com.renvivan.vibbo.myads;

import com.renvivan.vibbo.myads.datasource.api.AdvertisementsApi;
import com.renvivan.vibbo.myads.datasource.api.MyAdsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyAdsModule_ProvideMyAdsAgentFactory implements Factory<MyAdsAgent> {
  private final MyAdsModule module;

  private final Provider<MyAdsModuleConfig> myAdsModuleConfigProvider;

  private final Provider<MyAdsApi> myAdsApiProvider;

  private final Provider<AdvertisementsApi> advertisementsApiProvider;

  public MyAdsModule_ProvideMyAdsAgentFactory(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider, Provider<MyAdsApi> myAdsApiProvider,
      Provider<AdvertisementsApi> advertisementsApiProvider) {
    this.module = module;
    this.myAdsModuleConfigProvider = myAdsModuleConfigProvider;
    this.myAdsApiProvider = myAdsApiProvider;
    this.advertisementsApiProvider = advertisementsApiProvider;
  }

  /**
   * create takes the same four arguments as the constructor and only wraps it.
   */
  public static MyAdsModule_ProvideMyAdsAgentFactory create(MyAdsModule module,
      Provider<MyAdsModuleConfig> myAdsModuleConfigProvider, Provider<MyAdsApi> myAdsApiProvider,
      Provider<AdvertisementsApi> advertisementsApiProvider) {
    return new MyAdsModule_ProvideMyAdsAgentFactory(module, myAdsModuleConfigProvider, myAdsApiProvider, advertisementsApiProvider);
  }

  public static MyAdsAgent provideMyAdsAgent(MyAdsModule instance,
      MyAdsModuleConfig myAdsModuleConfig, MyAdsApi myAdsApi,
      AdvertisementsApi advertisementsApi) {
    // A null from the module method throws NullPointerException with the given message, so callers
    // of get never receive null.
    return Preconditions.checkNotNull(instance.provideMyAdsAgent(myAdsModuleConfig, myAdsApi, advertisementsApi), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MyAdsAgent get() {
    return provideMyAdsAgent(module, myAdsModuleConfigProvider.get(), myAdsApiProvider.get(), advertisementsApiProvider.get());
  }
}
