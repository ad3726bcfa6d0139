/*
 * Callbacks MyAdsPresenter makes on its screen: loading indicators, showing or appending pages of
 * ads, totals, errors and login prompts, and navigation to ads, ad details or ad options for ads
 * of either origin.
 */
package com.pelvoria.segundamano.myads;

import com.renvivan.vibbo.myads.MyAd;

import java.util.List;

/**
 * View of {@link MyAdsPresenter}. This class supposes every View operation needed
 * by the {@link MyAdsPresenter}.
 */
public interface MyAdsViewInterface {

    void openVibboAd(MyAd myAd);

    void showNoMoreAds();

    void hidePageLoading();

    void showAds(List<MyAd> adList);

    /**
     * offset is the list position of the first appended ad, computed as pageIndex times pageSize.
     */
    void appendAds(List<MyAd> adList, int offset);

    void showTotal(int total);

    void showNextPageLoading();

    void showAdRenewed(MyAd myAd);

    void showError();

    void openVibboAdDetails(MyAd myAd);

    void showLoginRequired();

    void hideFullLoading();

    void showPageError();

    void openExternalAdDetails(MyAd ad);

    void showRenewing();

    void showFullLoading();

    void openExternalAd(MyAd myAd);

    void openAd(MyAd myAd);

    void showAdOptions(MyAd myAd);

}
