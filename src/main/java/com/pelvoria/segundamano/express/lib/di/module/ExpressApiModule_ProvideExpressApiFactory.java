/*
 * Factory that asks the module for the API on every get; the component wraps it in DoubleCheck, so
 * in practice the module is asked once. A null from createApi fails fast with a
 * NullPointerException that carries the message below.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.data.api.ExpressApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExpressApiModule_ProvideExpressApiFactory implements Factory<ExpressApi> {
  private final ExpressApiModule module;

  public ExpressApiModule_ProvideExpressApiFactory(ExpressApiModule module) {
    this.module = module;
  }

  @Override
  public ExpressApi get() {
    return provideExpressApi(module);
  }

  public static ExpressApiModule_ProvideExpressApiFactory create(ExpressApiModule module) {
    return new ExpressApiModule_ProvideExpressApiFactory(module);
  }

  public static ExpressApi provideExpressApi(ExpressApiModule instance) {
    return Preconditions.checkNotNull(
        instance.createApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
