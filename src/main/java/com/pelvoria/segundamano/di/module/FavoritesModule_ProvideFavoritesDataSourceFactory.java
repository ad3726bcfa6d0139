/*
 * Produces FavoritesDataSource from the module and a Context provider. get() resolves the Context
 * and delegates to createFavoritesDataSource through the static helper, which rejects null.
 */
package com.pelvoria.segundamano.di.module;

import android.content.Context;

import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesModule_ProvideFavoritesDataSourceFactory
    implements Factory<FavoritesDataSource> {
  private final FavoritesModule module;

  private final Provider<Context> contextProvider;

  public FavoritesModule_ProvideFavoritesDataSourceFactory(
      FavoritesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FavoritesDataSource get() {
    // The Context provider is queried on each call, and the result goes straight to the module.
    return provideFavoritesDataSource(module, contextProvider.get());
  }

  public static FavoritesModule_ProvideFavoritesDataSourceFactory create(
      FavoritesModule module, Provider<Context> contextProvider) {
    return new FavoritesModule_ProvideFavoritesDataSourceFactory(module, contextProvider);
  }

  public static FavoritesDataSource provideFavoritesDataSource(
      FavoritesModule instance, Context context) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.createFavoritesDataSource(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
