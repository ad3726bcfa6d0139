/*
 * Sets GenericAdsFragment's package-visible favoritesInteractor field directly; the fragment
 * passes it on to its ads adapter.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;

public final class GenericAdsFragment_MembersInjector {
  public static void injectInteractor(
      GenericAdsFragment instance, FavoritesInteractor favoritesInteractor) {
    instance.favoritesInteractor = favoritesInteractor;
  }
}
