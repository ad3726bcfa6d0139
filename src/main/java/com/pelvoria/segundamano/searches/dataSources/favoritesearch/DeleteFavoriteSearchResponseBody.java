/*
 * Empty body type for deleteFavoriteSearch replies; no response fields are read.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

public final class DeleteFavoriteSearchResponseBody {
}
