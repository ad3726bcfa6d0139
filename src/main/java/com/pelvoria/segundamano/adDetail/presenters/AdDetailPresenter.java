/*
 * Drives one ad detail screen. resume attaches a view and, on a new thread, takes the list item at
 * currentPosition from the ads repository, or from favorites when no repository was given, then
 * shows it as deleted, as loaded, or through showSinConexion. The loaded DetailAd stays in the ad
 * field, which addFavorite and removeFavorito wrap in a ListAd, so they rely on resume having set
 * it. stop swaps in a do-nothing view, so threads that finish later draw nothing.
 */
package com.pelvoria.segundamano.adDetail.presenters;

import com.pelvoria.segundamano.adContact.interactors.AdContactInteractor;
import com.pelvoria.segundamano.adDetail.interactors.AdDetailInteractor;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.adDetail.views.AdDetailView;
import com.pelvoria.segundamano.ads.dataSources.RepositoryInterface;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;

public class AdDetailPresenter {

    AdDetailInteractor adDetailInteractor;

    FavoritesInteractor favoritesInteractor;

    private RepositoryInterface adsListRepository;

    /**
     * Volatile so a background thread sees the view most recently set by resume or stop.
     */
    volatile AdDetailView view;

    private NullView nullView = new NullView();

    /**
     * Index read by resume; set it before calling resume. Defaults to the first item.
     */
    private int currentPosition = 0;

    AdContactInteractor adContactInteractor;

    DetailAd ad;

    public AdDetailPresenter(AdDetailInteractor adDetailInteractor,
                             RepositoryInterface adsListRepository,
                             AdContactInteractor adContactInteractor,
                             FavoritesInteractor favoritesInteractor) {
        this.adDetailInteractor = adDetailInteractor;
        this.adsListRepository = adsListRepository;
        this.adContactInteractor = adContactInteractor;
        this.favoritesInteractor = favoritesInteractor;
        view = nullView;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public DetailAd getAd() {
        return ad;
    }

    public void setTrackingEvent(final String hitType, final String adId,final String token) {
        new Thread() {
            @Override
            public void run() {
                adDetailInteractor.setTrackingEvent(hitType, adId, token);
            }
        }.start();
    }

    public void addFavorite() {
        new Thread() {
            @Override
            public void run() {
                // The view is marked only when the interactor reports success; on false it is left
                // unchanged.
                if (favoritesInteractor.add(new ListAd(ad)))
                    view.markAsFavorite();
            }
        }.start();
    }

    public void removeFavorito() {
        new Thread() {
            @Override
            public void run() {
                if (favoritesInteractor.remove(new ListAd(ad))){
                    view.unMarkAsFavorite();
                }
            }
        }.start();
    }

    public void stop() {
        this.view = nullView;
    }

    public void resume(AdDetailView detailView) {
        this.view = detailView;
        new Thread() {
            @Override
            public void run() {
                ListAd listAd;

                // With no repository, the position indexes the favorites list instead.
                if (adsListRepository == null)
                    listAd = favoritesInteractor.getItemAtIndex(currentPosition);
                else
                    listAd = adsListRepository.getItemAtIndex(currentPosition);

                if (listAd != null) {

                    // A non-empty subject lets the view show the list data while the full ad
                    // loads.
                    if (listAd.getSubject() != null && !listAd.getSubject().isEmpty()) {
                        view.showLoadingData(listAd);
                    }

                    // An "inactive" status, in any letter case, skips the load; ad gets only the
                    // list id, so getAd and the favorite methods still see that id.
                    if (listAd.getStatus() != null && listAd.getStatus().equalsIgnoreCase("inactive")) {
                        ad = new DetailAd();
                        ad.setList_id(listAd.getList_id());
                        view.showAdDeleted();
                    } else {
                        ad = adDetailInteractor.loadAd(listAd.getList_id());

                        // A null ad or one with an empty list id counts as a failed load.
                        if (ad != null && !ad.getList_id().isEmpty()) {
                            view.showAdData(ad);

                            if (favoritesInteractor.exist(listAd))
                                view.markAsFavorite();
                            else
                                view.unMarkAsFavorite();

                        } else
                            view.showSinConexion();
                    }
                } else
                    view.showSinConexion();
            }
        }.start();
    }

    private class NullView implements AdDetailView {
        @Override
        public void markAsFavorite() {

        }

        @Override
        public void unMarkAsFavorite() {

        }

        @Override
        public void showLoadingData(ListAd listAd) {

        }

        @Override
        public void showAdData(DetailAd ad) {

        }

        @Override
        public void showSinConexion() {

        }

        @Override
        public void showAdDeleted() {

        }
    }

}
