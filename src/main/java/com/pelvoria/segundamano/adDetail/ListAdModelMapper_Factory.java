/*
 * Dagger factory that builds a ListAdModelMapper from a weak Context reference and an
 * ErrorTracking, each taken from its Provider.
 */
package com.pelvoria.segundamano.adDetail;

import android.content.Context;

import com.pelvoria.segundamano.error.ErrorTracking;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class ListAdModelMapper_Factory implements Factory<ListAdModelMapper> {
  private final Provider<WeakReference<Context>> contextProvider;

  private final Provider<ErrorTracking> trackingProvider;

  public ListAdModelMapper_Factory(
      Provider<WeakReference<Context>> contextProvider,
      Provider<ErrorTracking> trackingProvider) {
    this.contextProvider = contextProvider;
    this.trackingProvider = trackingProvider;
  }

  @Override
  public ListAdModelMapper get() {
    // The providers are queried on each get, so every call returns a new mapper built from
    // whatever values they supply at that moment.
    return newInstance(contextProvider.get(), trackingProvider.get());
  }

  public static ListAdModelMapper_Factory create(
      Provider<WeakReference<Context>> contextProvider,
      Provider<ErrorTracking> trackingProvider) {
    return new ListAdModelMapper_Factory(contextProvider, trackingProvider);
  }

  /**
   * Builds the mapper straight from given values without the providers; get delegates here.
   */
  public static ListAdModelMapper newInstance(WeakReference<Context> context,
      ErrorTracking errorTracking) {
    return new ListAdModelMapper(context, errorTracking);
  }
}
