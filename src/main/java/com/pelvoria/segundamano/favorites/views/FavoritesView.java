/*
 * Callbacks the presenter makes to the favorites screen. Loaded lists, removals and errors arrive
 * through the Android main-thread scheduler.
 */
package com.pelvoria.segundamano.favorites.views;

import java.util.List;

public interface FavoritesView {

    void showEmptyState();

    void showLoading();

    void removeFavorite(VibboFavoriteViewModel favoriteViewModel);

    void showRemoveError(VibboFavoriteViewModel adBasicInfoViewModel);

    void updateFavorites(List<VibboFavoriteViewModel> adList);

    void showFavorites(List<VibboFavoriteViewModel> adList);
}
