/*
 * Binds one ad to the presenter so a view can forward user actions on that ad. Each callback
 * passes the stored ad to the matching presenter method. Renew also sends a tracking action before
 * it delegates.
 */
package com.pelvoria.segundamano.myads.views.listener;

import com.pelvoria.segundamano.myads.MyAdsPresenter;
import com.pelvoria.segundamano.tracking.Xiti;
import com.renvivan.vibbo.myads.MyAd;

public class MyAdListener {

    private final MyAd ad;
    private final MyAdsPresenter presenter;

    public MyAdListener(MyAd ad, MyAdsPresenter presenter) {
        this.ad = ad;
        this.presenter = presenter;
    }

    public void onSelect() {
        presenter.onAdSelected(ad);
    }

    public void onOpen() {
        presenter.openAd(ad);
    }

    public void onRenew() {
        // The tracking call runs first, so the action is already sent by the time the renew
        // request starts.
        Xiti.trackAction("240", "ad_renew::button::ad_renew_button::ad_renew_button");
        presenter.renewAd(ad);
    }

    public void onClickVibbo() {
        presenter.onAdClickedVibbo(ad);
    }

    public void onMenu() {
        presenter.showAdMenu(ad);
    }

}
