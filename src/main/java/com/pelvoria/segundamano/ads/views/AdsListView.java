/*
 * Operations a list screen exposes for showing ads, progress, an empty state and messages.
 */
package com.pelvoria.segundamano.ads.views;

public interface AdsListView {

    void showAds();
    void showAdAt(int position);

    void showProgress();

    void removeAdAt(int pos);

    void showEmptyState();

    void hideProgress();

    void showMessage(String message);
}
