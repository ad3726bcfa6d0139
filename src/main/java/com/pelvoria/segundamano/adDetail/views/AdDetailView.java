/*
 * Callbacks the detail presenter uses to show the loading, loaded, deleted and no-connection
 * states and the favorite mark.
 */
package com.pelvoria.segundamano.adDetail.views;

import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.ads.models.ListAd;

public interface AdDetailView {

    void markAsFavorite();

    void unMarkAsFavorite();

    void showLoadingData(ListAd listAd);

    void showAdData(DetailAd ad);

    void showSinConexion();

    void showAdDeleted();
}
