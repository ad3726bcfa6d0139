/*
 * Supplies a WeakReference to the application Context. get() goes through the static helper to the
 * module, which creates a new wrapper on each call.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.ref.WeakReference;

public final class AppModule_ProvideWeakReferenceContextFactory
    implements Factory<WeakReference<Context>> {
  private final AppModule module;

  public AppModule_ProvideWeakReferenceContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WeakReference<Context> get() {
    return provideWeakReferenceContext(module);
  }

  public static AppModule_ProvideWeakReferenceContextFactory create(AppModule module) {
    return new AppModule_ProvideWeakReferenceContextFactory(module);
  }

  public static WeakReference<Context> provideWeakReferenceContext(AppModule instance) {
    // The check covers only the wrapper, which getWeakReferenceContext always creates; it says
    // nothing about whether the Context inside is present.
    return Preconditions.checkNotNull(
        instance.getWeakReferenceContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
