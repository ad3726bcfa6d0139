/*
 * Adds a callback that delivers the user's ads list, alongside the inherited showError callback.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

public interface MyAdsViewInterface extends StatisticsViewInterface {
    void completeRetrieveUserAds(ArrayList<ListAd> adsList);
}
