/*
 * Declares the remote lookup that turns a collection of favorite identifiers into current
 * FavoriteAd records.
 */
package com.pelvoria.segundamano.favorites.dataSources;

import com.pelvoria.segundamano.favorites.model.FavoriteAd;

import java.util.Collection;
import java.util.List;

public interface FavoritesAPI {
	 List<FavoriteAd> fetchFavoriteAds(Collection<String> ids);
}
