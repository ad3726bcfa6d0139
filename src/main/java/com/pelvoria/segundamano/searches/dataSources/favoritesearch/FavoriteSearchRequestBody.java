package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

/**
 * No fields: the addFavoriteSearch request body carries no properties.
 */
public class FavoriteSearchRequestBody {
}
