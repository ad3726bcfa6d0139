/*
 * Copies a search-result view model into a FavoriteAd. The view model's id goes into imageUrl,
 * which the favorites code uses as the list_id key, and its image goes into id.
 */
package com.pelvoria.segundamano.favorites;

import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;

public class ViewModelListAdMapper {

	public FavoriteAd toFavoriteAd(AdListItemViewModel from) {
		FavoriteAd to = new FavoriteAd();
		to.setImageUrl(from.getId());
		to.setDate(from.getPublishedDate());
		to.setPrice(from.getPrice());
		to.setTitle(from.getTitle());
		to.setId(from.getImage());
		return to;
	}
}
