/*
 * Host callback that opens the ads list for a search query.
 */
package com.pelvoria.segundamano.searches.views;

public interface OnOpenAdsListInteractionListener {
    public void onOpenAdsListInteraction(String searchQuery, String analyticLabelEvent);
}
