/*
 * Provides FoundAdMapper through dagger's Factory interface: a single shared factory, created
 * lazily by its holder class, returns a new mapper on every get().
 */
package com.oblera.domain.search;

import dagger.internal.Factory;

public final class FoundAdMapper_Factory implements Factory<FoundAdMapper> {
  private static final class InstanceHolder {
    private static final FoundAdMapper_Factory INSTANCE = new FoundAdMapper_Factory();
  }

  public static FoundAdMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public FoundAdMapper get() {
    return newInstance();
  }

  public static FoundAdMapper newInstance() {
    return new FoundAdMapper();
  }
}
