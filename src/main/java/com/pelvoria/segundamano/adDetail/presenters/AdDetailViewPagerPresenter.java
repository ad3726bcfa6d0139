/*
 * Sends detail tracking for the ad at a pager position. setTracking, on a new thread, looks up the
 * list item, loads its full detail and hands it to the attached view's sendTracking. resume
 * attaches the view and stop swaps in a do-nothing one, so a load that finishes after stop is
 * dropped.
 */
package com.pelvoria.segundamano.adDetail.presenters;

import com.pelvoria.segundamano.adDetail.interactors.AdDetailInteractor;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.adDetail.views.AdDetailViewPager;
import com.pelvoria.segundamano.ads.dataSources.RepositoryInterface;
import com.pelvoria.segundamano.ads.models.ListAd;

public class AdDetailViewPagerPresenter {

    RepositoryInterface adsListRepository;
    AdDetailViewPager view;

    AdDetailInteractor adDetailInteractor;

    private NullView nullView = new NullView();


    public AdDetailViewPagerPresenter(RepositoryInterface adsRepository, AdDetailInteractor pAdDetailInteractor) {
        this.adsListRepository = adsRepository;
        this.adDetailInteractor = pAdDetailInteractor;
        this.view = nullView;
    }

    public void setTracking(final int position) {
        new Thread() {
            @Override
            public void run() {
                ListAd listAd =  adsListRepository.getItemAtIndex(position);

                if (listAd != null) {
                    DetailAd ad = adDetailInteractor.loadAd(listAd.getList_id());

                    // Only a loaded ad with a non-empty list id is tracked; a failed load sends
                    // nothing.
                    if (ad != null && !ad.getList_id().equals(""))
                        view.sendTracking(ad);
                }
            }
        }.start();
    }

    public void stop() {
        this.view = nullView;
    }

    public void resume(AdDetailViewPager view) {
        this.view = view;
    }

    private class NullView implements AdDetailViewPager {
        @Override
        public void sendTracking(DetailAd ad) {

        }
    }
}
