/*
 * Runs a paged search for one FilteredSearch that is fixed at construction and pushes the results
 * to the Ui. start loads the first page and resets the paging state, loadMoreIfNeeded requests the
 * next page with the token from the last result, and stop disposes all requests. adsLoaded,
 * totalAds and searchToken are written inside searchAds and read by loadMoreIfNeeded. Nothing can
 * page until start has delivered a result, because searchToken stays null until then.
 */
package com.pelvoria.segundamano.ads.views;

import android.os.Bundle;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.oblera.domain.search.Ad;
import com.oblera.domain.search.AdsSearch;
import com.oblera.domain.search.AdsSearchResult;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class AdsDetailsSearchPresenter {
    private static final int ITEMS_BEFORE_NEW_PAGE = 15;

    private final AdsSearch adsSearch;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final Observable<FilteredSearch> searchObservable;
    private final Ui ui;
    private final ExceptionTrackingImpl exceptionTracking;
    private Function<Ad, AdViewModel> viewModelMapper;
    private Scheduler observeScheduler;
    private Scheduler subscribeScheduler;
    private int adsLoaded;
    private long totalAds;
    /**
     * Pending request
     */
    private Disposable listAdsSubscription;
    private String searchToken;

    public AdsDetailsSearchPresenter(AdsSearch adsSearch, Ui ui,
            Function<Ad, AdViewModel> viewModelMapper, Scheduler observeScheduler,
            Scheduler subscribeScheduler, FilteredSearch search) {
        this.viewModelMapper = viewModelMapper;
        this.observeScheduler = observeScheduler;
        this.subscribeScheduler = subscribeScheduler;
        this.adsSearch = adsSearch;

        searchObservable = Observable.just(search);

        exceptionTracking = new ExceptionTrackingImpl();
        this.ui = ui;
    }

    private void loadAds(String searchToken) {
        // Kept in listAdsSubscription so loadMoreIfNeeded can see a request in flight. Once the
        // request completes or fails, it reports disposed, which allows the next page to load.
        Disposable subscription = listAdsSubscription = searchAds(searchToken).doOnSubscribe(
                disposable -> ui.showLoadingMore()).subscribe(ads -> {
            ui.hideLoadingMore();
            ui.showAds(ads);
        }, throwable -> {
            ui.showLoadMoreError();
            exceptionTracking.trackError(throwable);
        });

        subscriptions.add(subscription);
    }

    public void start(Bundle savedInstanceState) {
        Disposable listSubscription = searchAds(null).doOnSubscribe(subscription -> {

            ui.hideError();
            ui.showLoading();
            ui.clearAds();

            // The reset runs at subscription, before the first page request is made, so counts and
            // the token from a previous search are not reused.
            resetPaging();
        }).subscribe(ads -> {
            ui.hideLoading();
            if (ads.isEmpty()) {
                ui.showEmptyState();
            } else {
                ui.showAds(ads);
            }
        }, throwable -> {
            ui.showError();
            exceptionTracking.trackError(throwable);
        });

        subscriptions.add(listSubscription);
    }

    private void resetPaging() {
        adsLoaded = 0;
        totalAds = 0;
        searchToken = null;

    }

    /**
     * Loads only if the position plus 15 passes the loaded count, the position is before the last
     * ad, the last page gave a next token, and no request is pending. With 40 loaded and 100
     * total, position 26 gives 41 > 40 and loads, while position 25 gives 40 and does not.
     */
    public void loadMoreIfNeeded(int position) {
        // Widening to long keeps position + 15 from overflowing int.
        long adAfterOffest = (long) position + ITEMS_BEFORE_NEW_PAGE;
        // With totalAds at 0, as after resetPaging, this is -1, so no position can pass the
        // position check.
        long lastAdOffset = totalAds - 1;

        final boolean loadThreshold = adAfterOffest > adsLoaded && position < lastAdOffset && searchToken != null;

        if (loadThreshold && (listAdsSubscription == null || listAdsSubscription.isDisposed())) {
            loadAds(searchToken);
        }
    }

    public void stop() {
        // clear disposes every tracked request but keeps the container usable, so start can be
        // called again after stop.
        subscriptions.clear();
    }

    private Observable<List<AdViewModel>> searchAds(String offset) {
        // Each subscription re-emits the same FilteredSearch and fetches one page with the given
        // token, which is null for the first page. The mapped ads are collected into one list, so
        // each subscriber gets a single List per page, empty when the page has no ads.
        Observable<List<AdViewModel>> listObservable = searchObservable.doOnNext(filteredSearch -> {

            int adsLoaded = filteredSearch.hashCode();

        }).flatMap(search -> adsSearch.getAds(search, offset, false)).doOnNext(searchResult -> {
            // These writes happen before observeOn and before toList emits, so the paging fields
            // are already updated when the Ui callbacks run.
            totalAds = searchResult.getTotal();
            searchToken = searchResult.getToken();
            adsLoaded += searchResult.getAds().size();
        }).map(AdsSearchResult::getAds).flatMap(Observable::fromIterable).map(viewModelMapper)
                .toList()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .toObservable();

        return listObservable;
    }

    public interface Ui {
        void clearAds();

        void showAds(List<AdViewModel> ads);

        void hideError();

        void showLoading();

        void showError();

        void hideLoading();

        void showLoadingMore();

        void hideLoadingMore();

        void showLoadMoreError();

        void showEmptyState();
    }
}
