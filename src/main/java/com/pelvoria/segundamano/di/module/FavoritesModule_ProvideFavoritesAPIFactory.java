/*
 * Produces FavoritesAPI for the dependency graph. It keeps the module and three providers: search
 * API, list-ad mapper and found-ad mapper. Each get() resolves all three and passes them, with the
 * module, to the static helper. The helper calls createFavoritesAPI and rejects null. create
 * builds a factory the same way as the constructor.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPI;
import com.oblera.domain.search.FoundAdMapper;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesModule_ProvideFavoritesAPIFactory implements Factory<FavoritesAPI> {
  private final FavoritesModule module;

  private final Provider<AdsSearchAPI> adsSearchAPIProvider;

  private final Provider<ListAdModelMapper> listAdModelMapperProvider;

  private final Provider<FoundAdMapper> foundAdMapperProvider;

  public FavoritesModule_ProvideFavoritesAPIFactory(
      FavoritesModule module,
      Provider<AdsSearchAPI> adsSearchAPIProvider,
      Provider<ListAdModelMapper> listAdModelMapperProvider,
      Provider<FoundAdMapper> foundAdMapperProvider) {
    this.module = module;
    this.adsSearchAPIProvider = adsSearchAPIProvider;
    this.listAdModelMapperProvider = listAdModelMapperProvider;
    this.foundAdMapperProvider = foundAdMapperProvider;
  }

  @Override
  public FavoritesAPI get() {
    // Providers are resolved in argument order on every call, and the module builds a new API
    // object each time, so two get() calls return distinct instances.
    return provideFavoritesAPI(
        module,
        adsSearchAPIProvider.get(),
        listAdModelMapperProvider.get(),
        foundAdMapperProvider.get());
  }

  public static FavoritesModule_ProvideFavoritesAPIFactory create(
      FavoritesModule module,
      Provider<AdsSearchAPI> adsSearchAPIProvider,
      Provider<ListAdModelMapper> listAdModelMapperProvider,
      Provider<FoundAdMapper> foundAdMapperProvider) {
    // Equivalent to calling the constructor; the provider arguments must be given in the same
    // order.
    return new FavoritesModule_ProvideFavoritesAPIFactory(
        module, adsSearchAPIProvider, listAdModelMapperProvider, foundAdMapperProvider);
  }

  public static FavoritesAPI provideFavoritesAPI(
      FavoritesModule instance,
      AdsSearchAPI adsSearchAPI,
      ListAdModelMapper listAdModelMapper,
      FoundAdMapper foundAdMapper) {
    // A null from createFavoritesAPI becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createFavoritesAPI(adsSearchAPI, listAdModelMapper, foundAdMapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
