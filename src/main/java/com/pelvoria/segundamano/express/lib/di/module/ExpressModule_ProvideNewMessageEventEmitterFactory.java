/*
 * Factory that asks the module for the emitter on every get, reading it from the Express
 * singleton. The component caches this factory's result through DoubleCheck, so the singleton is
 * read once per component. If createEmitter returns null, the check throws a NullPointerException
 * that carries the message below.
 */
package com.pelvoria.segundamano.express.lib.di.module;

import com.pelvoria.segundamano.express.lib.domain.NewMessageEventEmitter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExpressModule_ProvideNewMessageEventEmitterFactory implements Factory<NewMessageEventEmitter> {
  private final ExpressModule module;

  public ExpressModule_ProvideNewMessageEventEmitterFactory(ExpressModule module) {
    this.module = module;
  }

  @Override
  public NewMessageEventEmitter get() {
    return provideNewMessageEventEmitter(module);
  }

  public static ExpressModule_ProvideNewMessageEventEmitterFactory create(ExpressModule module) {
    return new ExpressModule_ProvideNewMessageEventEmitterFactory(module);
  }

  public static NewMessageEventEmitter provideNewMessageEventEmitter(ExpressModule instance) {
    return Preconditions.checkNotNull(
        instance.createEmitter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
