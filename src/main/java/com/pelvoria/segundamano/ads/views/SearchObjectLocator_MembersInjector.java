/*
 * Writes the two @Inject fields of SearchObjectLocator; those fields are package-private, so this
 * class in the same package can assign them directly, one value per method.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;

public final class SearchObjectLocator_MembersInjector {
  public static void injectFavoritesInteractor(SearchObjectLocator instance,
      FavoritesInteractor favoritesInteractor) {
    instance.favoritesInteractor = favoritesInteractor;
  }

  public static void injectAdsSearchApi(SearchObjectLocator instance, AdsSearchAPI adsSearchApi) {
    instance.adsSearchApi = adsSearchApi;
  }
}
