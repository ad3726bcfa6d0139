/*
 * Drives a paged ad search for the list fragment and reports each state change through its Ui
 * callbacks. Subclasses turn their filter input into a search in createSearch, which the
 * constructor calls. loadFirstPage resets the Ui and the counters. searchAds then normalizes the
 * search, asks AdsSearch for a page, records the total and the next-page token, and delivers view
 * models on the UI scheduler. showItem, given a displayed position, fetches further pages with the
 * stored token. Every subscription is collected in one CompositeDisposable that dispose releases.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.adDetail.AdListItemViewModelMapper;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.search.AdsSearch;
import com.oblera.domain.search.AdsSearchResult;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class GenericAdsSearchPresenter<T> implements ShowItemInterface {

    private final ExceptionTrackingImpl exceptionTracking;
    /**
     * total, nextToken, loadedCount, searchHash and currentSearch are written in Completables
     * subscribed on uiScheduler and read by showItem and the Ui callbacks.
     */
    private long total;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private VibboFilteredSearch currentSearch = null;
    private final AdsSearch adsSearch;
    private String nextToken;
    private int loadedCount;
    private AdListItemViewModelMapper mapper;
    private Scheduler uiScheduler;
    private Scheduler ioScheduler;
    private final Ui ui;
    private int searchHash;
    private final AdsListXitiTrack track;
    /**
     * Holds the latest next-page request. showItem starts another only when this is null or
     * finished, since a completed or failed subscription reports itself disposed, so next-page
     * loads do not overlap.
     */
    private Disposable pendingLoad;

    GenericAdsSearchPresenter(AdsSearch adsSearch, T searchFields, AdsListXitiTrack track, Ui ui, AdListItemViewModelMapper mapper, Scheduler uiScheduler, Scheduler ioScheduler) {
        this.track = track;
        this.mapper = mapper;
        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.adsSearch = adsSearch;
        this.exceptionTracking = new ExceptionTrackingImpl();
        this.ui = ui;
        // createSearch is abstract and runs inside this constructor, so a subclass implementation
        // runs before the subclass's own fields are set and should rely only on its argument.
        currentSearch = createSearch(searchFields);
    }

    protected abstract VibboFilteredSearch createSearch(T searchFields);

    public void dispose() {
        disposables.dispose();
    }

    public void trackResultsShown() {
        if(track != null) {
            Xiti.trackSearchSubmit(track.getSecondaryPath());
        }
    }

    public void trackEmptyResults() {
        if(track != null) {
            Xiti.trackSearchAlert(track.getSecondaryPath());
        }
    }

    public void trackDetailOpened() {
        // Opening a detail is tracked only when the tracking object also has a tertiary path.
        if(track != null && track.hasTertiary()) {
            Xiti.trackAction(track.getChapter(), track.getTertiaryPath());
        }
    }

    public void loadFirstPage() {
        // A null token requests the first page, and promotions are not excluded.
        Disposable disposable = searchAds(currentSearch, null, false)
                .doOnSubscribe(subscription -> {
                    // The reset (clearing the Ui, showing loading, zeroing the token and count) is
                    // posted to uiScheduler when the search is subscribed, ahead of the page
                    // result.
                    Disposable resetDisposable = Completable.fromAction(() -> {
                        getUi().clearResults();
                        getUi().onSearchReset();
                        getUi().showLoading();
                        nextToken = null;
                        loadedCount = 0;
                    }).subscribeOn(uiScheduler)
                            .subscribe(() -> {
                                //Success
                            }, throwable -> {
                                // Error
                            });
                    disposables.add(resetDisposable);
                })
                .subscribe(items -> {
                    getUi().hideLoading();

                    // An empty first page shows the no-results state; otherwise the items go to
                    // showResults with the hash of the search in effect.
                    if (items.isEmpty()) {
                        getUi().showNoResults();
                    } else {
                        getUi().showResults(items, searchHash);
                    }
                }, throwable -> {

                    // Any error in the chain, including mapping, is shown as no connection and
                    // reported to exception tracking.
                    getUi().showNoConnection();
                    exceptionTracking.trackError(throwable);
                });
        disposables.add(disposable);
    }

    @Deprecated
    private VibboFilteredSearch normalizeAdType(VibboFilteredSearch vibboFilteredSearch) {
        if (vibboFilteredSearch.toApiParams().containsKey("ad_type")) {
            Map<String, String> extraParams = vibboFilteredSearch.getSearchFieldsMap();
            String adType = extraParams.get("ad_type");
            switch (adType) {
                case "s":
                    adType = "sell";
                    break;
                case "u":
                    adType = "let";
                    break;
                default:
                    break;
            }
            extraParams.put("ad_type", adType);

            VibboFilteredSearch finalVibboSearch = new VibboFilteredSearch(new HashMap<String, String>(extraParams), vibboFilteredSearch.getTitle(),
                    vibboFilteredSearch.getLocationName(), vibboFilteredSearch.getId());
            finalVibboSearch.setExtraParams(vibboFilteredSearch.getExtraParams());
            return finalVibboSearch;
        }
        return vibboFilteredSearch;
    }

    public Ui getUi() {
        // With no Ui, a fresh do-nothing Null instance is returned, so callers never need a null
        // check.
        return ui == null ? new Null() : ui;
    }

    private void loadNextPage(VibboFilteredSearch search, String pageToken) {
        // With a null token nothing is requested; that is the case before the first page sets a
        // token, or when the result gave none.
        if (pageToken != null) {
            // Kept in pendingLoad for showItem's guard, and also added to disposables so dispose
            // cancels it.
            Disposable pendingRequest = pendingLoad = searchAds(search, pageToken, false)
                    .doOnSubscribe(subscription -> {
                        Disposable disposable = Completable.fromAction(() -> getUi().onLoadMoreStarted()).subscribeOn(uiScheduler).subscribe(() -> {
                            //Success
                        }, throwable -> {
                            // Error
                        });
                    })
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe(items -> {
                        getUi().onLoadMoreSucceeded();
                        // Next pages also go to showResults; the fragment's adapter adds them to
                        // the items already shown.
                        getUi().showResults(items, searchHash);
                    }, throwable -> {
                        getUi().onLoadMoreFailed();
                        exceptionTracking.trackError(throwable);
                    });
            disposables.add(pendingRequest);
        }
    }

    private Observable<List<AdListItemViewModel>> searchAds(VibboFilteredSearch currentSearch, String nextToken, boolean excludePromotions) {
        // The search is normalized on every call. The normalized search replaces currentSearch,
        // and its hashCode becomes searchHash, both set on uiScheduler. All ads in one response
        // are mapped and collected into a single list, so a subscriber receives one emission per
        // page.
        return Observable.just(currentSearch).map(this::normalizeAdType)
                .doOnNext(search -> {
                    Disposable disposable = Completable.fromAction(() -> {
                        this.currentSearch = search;
                        searchHash = search.hashCode();
                    }).subscribeOn(uiScheduler).subscribe(() -> {
                        //Success
                    }, throwable -> {
                        // Error
                    });
                })
                .flatMap(search -> adsSearch.getAds(search, nextToken, excludePromotions).subscribeOn(ioScheduler))
                .doOnNext(resultConsumer)
                .map(AdsSearchResult::getAds)
                .flatMap(Observable::fromIterable)
                .map(ad -> mapper.map(ad))
                .toList().toObservable()
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler);
    }

    /**
     * Updates the total, the next token and the running loadedCount for each response, then pushes
     * the total to the Ui, all on uiScheduler. For example, two pages of 20 give a loadedCount of
     * 40; loadFirstPage zeroes it for a new search.
     */
    private final Consumer<? super AdsSearchResult> resultConsumer = new Consumer<AdsSearchResult>() {
        @Override
        public void accept(AdsSearchResult result) throws Exception {
            Disposable disposable = Completable.fromAction(() -> {
                total = result.getTotal();
                nextToken = result.getToken();
                loadedCount += result.getAds().size();
                getUi().updateCounter(total);
            }).subscribeOn(uiScheduler)
                    .subscribe(() -> {
                        //Success
                    }, throwable -> {
                        // Error
                    });
            disposables.add(disposable);
        }
    };

    @Override
    public void showItem(int position) {
        // Worked example: with loadedCount 40 and total 100, position 30 leaves 10 items, and 30
        // is below 99, so the next page loads. Position 20 leaves 20 items and loads nothing. With
        // a total of 0 the second test always fails.
        long itemsLeft = loadedCount - position;

        // Load the next page when fewer than 15 loaded items remain below the shown one
        if (itemsLeft < 15 && position < total - 1) {
            if (pendingLoad == null || pendingLoad.isDisposed()) {
                loadNextPage(currentSearch, nextToken);
            }
        }
    }

    /**
     * Package-visible; the fragment uses it to open the detail screen on the same search.
     */
    VibboFilteredSearch getCurrentSearch() {
        return currentSearch;
    }

    /**
     * Callbacks are invoked from tasks subscribed on uiScheduler or after observeOn(uiScheduler).
     */
    public interface Ui {
        void showLoading();
        void updateCounter(Long total);
        void showResults(List<AdListItemViewModel> items, int searchHash);
        void hideLoading();
        void clearResults();
        void showNoResults();
        void showNoConnection();
        void onSearchReset();
        void onLoadMoreStarted();
        void onLoadMoreSucceeded();
        void onLoadMoreFailed();
    }

    private class Null implements Ui {
        @Override
        public void showLoading() {
            //Do nothing
        }

        @Override
        public void updateCounter(Long total) {
            //Do Nothing
        }

        @Override
        public void showResults(List<AdListItemViewModel> items, int searchHash) {
            //Do nothing
        }
        @Override
        public void hideLoading() { }
        @Override
        public void clearResults() { }
        @Override
        public void showNoResults() { }
        @Override
        public void showNoConnection() { }
        @Override
        public void onSearchReset() { }
        @Override
        public void onLoadMoreStarted() { }
        @Override
        public void onLoadMoreSucceeded() { }
        @Override
        public void onLoadMoreFailed() { }

    }

    public void trackFavorite(AdListItemViewModel item) {
        // Favorite tracking ignores the optional track object and always sends the item's parent
        // category id with the fixed label.
        Xiti.trackAction(item.getParentCategoryId(), "Parrilla favorito");
    }
}
