/*
 * Factory that builds the repository from the module and an API provider. get pulls the API from
 * its provider first, so the API's DoubleCheck wrapper and the Express singleton lookup run at
 * that point. If createRepository returns null, the check throws a NullPointerException that
 * carries the message below.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;
import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExpressRepositoryModule_ProvideExpressRepositoryFactory implements Factory<ExpressRepository> {
  private final ExpressRepositoryModule module;

  private final Provider<ExpressApi> apiProvider;

  public ExpressRepositoryModule_ProvideExpressRepositoryFactory(ExpressRepositoryModule module, Provider<ExpressApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ExpressRepository get() {
    // Reached through the component's DoubleCheck wrapper, so in practice this runs once per
    // component, and the same repository is reused after that.
    return provideExpressRepository(module, apiProvider.get());
  }

  public static ExpressRepositoryModule_ProvideExpressRepositoryFactory create(ExpressRepositoryModule module, Provider<ExpressApi> apiProvider) {
    return new ExpressRepositoryModule_ProvideExpressRepositoryFactory(module, apiProvider);
  }

  public static ExpressRepository provideExpressRepository(ExpressRepositoryModule instance, ExpressApi api) {
    return Preconditions.checkNotNull(
        instance.createRepository(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
