/*
 * Assigns the favorites interactor straight into the fragment's field, so that field must not be
 * private.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;

public final class AdsListFragment_MembersInjector {

  public static void injectFavoritesInteractor(AdsListFragment instance,
      FavoritesInteractor favoritesInteractor) {
    instance.favoritesInteractor = favoritesInteractor;
  }
}
