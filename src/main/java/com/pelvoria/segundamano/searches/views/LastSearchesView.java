/*
 * Display contract a LastSearchesPresenter drives: loading, zero-results and content states,
 * in-place list refresh, and opening a query.
 */
package com.pelvoria.segundamano.searches.views;

import com.pelvoria.segundamano.searches.models.Search;

import java.util.ArrayList;

public interface LastSearchesView {
    void showLoading();

    void showCeroResults();

    void showContent(ArrayList<Search> searches);

    void update(ArrayList<Search> searches);

    void openAdsList(String searchQuery);
}
