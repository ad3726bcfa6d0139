/*
 * Dagger factory that builds FavoritesInteractor from a data source provider and an API provider.
 * create wraps the providers, and newInstance calls the constructor directly.
 */
package com.pelvoria.segundamano.favorites.interactors;

import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPI;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesInteractor_Factory implements Factory<FavoritesInteractor> {
  private final Provider<FavoritesDataSource> dataSourceProvider;

  private final Provider<FavoritesAPI> apiProvider;

  public FavoritesInteractor_Factory(Provider<FavoritesDataSource> dataSourceProvider,
      Provider<FavoritesAPI> apiProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public FavoritesInteractor get() {
    // Pulls fresh dependencies on each call and returns a new interactor. The favorite-id cache is
    // still shared because it is static.
    return newInstance(dataSourceProvider.get(), apiProvider.get());
  }

  public static FavoritesInteractor_Factory create(
      Provider<FavoritesDataSource> dataSourceProvider, Provider<FavoritesAPI> apiProvider) {
    return new FavoritesInteractor_Factory(dataSourceProvider, apiProvider);
  }

  public static FavoritesInteractor newInstance(FavoritesDataSource dataSource,
      FavoritesAPI api) {
    return new FavoritesInteractor(dataSource, api);
  }
}
