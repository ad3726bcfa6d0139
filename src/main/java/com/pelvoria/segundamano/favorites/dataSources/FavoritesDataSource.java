/*
 * Local favorites storage contract: add, update, fetch one or all, and remove by identifier, with
 * booleans reporting whether the store changed.
 */
package com.pelvoria.segundamano.favorites.dataSources;

import com.pelvoria.segundamano.favorites.model.FavoriteAd;

import java.util.List;

public interface FavoritesDataSource {
	public boolean add(FavoriteAd ad);

	public boolean update(FavoriteAd ad);

	public FavoriteAd get(String id);

	public List<FavoriteAd> get();

	public boolean remove(String id);

}
