package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

/**
 * No fields: the toggleNotifications request body carries no properties.
 */
public class FavoriteSearchNotifiableBody {
}
