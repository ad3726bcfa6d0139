/*
 * Host callback receiving a search query and an analytics label.
 */
package com.pelvoria.segundamano.searches.views;

public interface OnSearchInteractionListener {
    public void onSearchInteraction(String searchQuery, String analyticLabelEvent);
}
