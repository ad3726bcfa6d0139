/*
 * Runs the ad search behind a screen. It obtains a filter, runs the query, turns each result page
 * into a list of AdViewModel and tells the Ui which state to show: loading, ads, empty or error.
 * The filter comes either straight from a constructor or from the last location filter with an
 * optional sort, and initialize has to be called to start the first query. A new search cancels
 * any running request before it starts. showingItem fetches further pages with the last token, and
 * updateStateFields keeps the paging counters in step with every page. terminate cancels all
 * subscriptions.
 */
package com.oblera.domain.search;

import android.os.Bundle;

import com.oblera.baseui.BasePresenter;
import com.oblera.baseui.error.ErrorFactory;
import com.oblera.baseui.scheduler.ExecutionContext;
import com.oblera.domain.search.repositories.FilteredSearch;

import java.util.List;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class AdsSearchPresenter extends BasePresenter<AdsSearchPresenter.Ui> {

    public interface Ui extends BasePresenter.Ui {
        void showLoading();

        void hideLoading();

        void showEmptyCase();

        void hideEmptyCase();

        void showAds(List<AdViewModel> adViewModels, int searchId);

        void clearAds();

        void showLoadingMoreAds();

        void hideLoadingMoreAds();

        void showLoadError();

        void hideLoadError();

        void showLoadMoreAdsError();
    }

    /**
     * Runs on every result before it is mapped, so paging state matches the page just received:
     * the total and token are overwritten and the count grows by the page size, e.g. two pages of
     * 20 give adsAddedNumber 40.
     */
    private final Action1<AdsSearchResult> updateStateFields = new Action1<AdsSearchResult>() {
        @Override
        public void call(AdsSearchResult adsSearchResult) {
            totalAds = adsSearchResult.getTotal();
            lastToken = adsSearchResult.getToken();
            adsAddedNumber += adsSearchResult.getAds().size();
        }
    };

    /**
     * How close to the last loaded ad the visible position must come before showingItem asks for
     * the next page.
     */
    private static final long MIN_ADS_PRELOADED = 15;
    private static final String SORT_FILTER = "sort";
    final AdsSearch adsSearch;
    /**
     * Set by the filter constructor, by the first search once its filter arrives, or by
     * doNewSearch. It is package-visible so the state saver can read and write it.
     */
    FilteredSearch currentFilter = null;
    long totalAds;
    String lastToken;
    int adsAddedNumber;
    /**
     * Hash of the filter in use, passed with every showAds call to tag which search a batch came
     * from.
     */
    int searchId;
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private Func1<Ad, AdViewModel> viewModelMapper;
    private Scheduler observeOnScheduler;
    private Scheduler subscribeOnScheduler;
    /**
     * Only the latest next-page request is kept, and showingItem checks it so a second page
     * request is not started while one is active.
     */
    private Subscription nextAdsSubscription;
    private Subscription searchSubscription;
    private Observable<FilteredSearch> currentFilterObservable;


    protected AdsSearchPresenter(AdsSearch adsSearch, Ui presenterUi, ErrorFactory errorFactory,
                                 Func1<Ad, AdViewModel> adToAdViewModelMapper,
                                 Scheduler observeOnScheduler,
                                 Scheduler subscribeOnScheduler) {
        super(errorFactory, presenterUi, new ExecutionContext(observeOnScheduler, subscribeOnScheduler));
        this.viewModelMapper = adToAdViewModelMapper;
        this.observeOnScheduler = observeOnScheduler;
        this.subscribeOnScheduler = subscribeOnScheduler;
        this.adsSearch = adsSearch;
        setUi(presenterUi);
    }

    /***
     * Use this constructor when the filter has to be queried from {@link AdsSearch#getLastLocationFilter()}
     * @param sort used for the {@link #currentFilter}, can be null
     */
    public AdsSearchPresenter(final AdsSearch adsSearch, Ui presenterUi, ErrorFactory errorFactory,
                              final String sort,
                              Func1<Ad, AdViewModel> adToAdViewModelMapper,
                              Scheduler observeOnScheduler,
                              Scheduler subscribeOnScheduler) {
        this(adsSearch, presenterUi, errorFactory, adToAdViewModelMapper, observeOnScheduler, subscribeOnScheduler);
        // When a sort is given, it is written into the filter the stream emits before the search
        // uses it; a null sort leaves that filter's sort untouched.
        currentFilterObservable = adsSearch.getLastLocationFilter().d(new Func1<FilteredSearch, FilteredSearch>() {

            @Override
            public FilteredSearch call(FilteredSearch filteredSearch) {
                if(sort != null) {
                    filteredSearch.setFilter(SORT_FILTER, sort);
                }
                return filteredSearch;
            }
        });


    }

    /***
     * Use this constructor if you want to provide the filter instead of taking it from {@link AdsSearch#getLastLocationFilter()}
     */
    public AdsSearchPresenter(final AdsSearch adsSearch, Ui presenterUi, ErrorFactory errorFactory,
                              FilteredSearch filteredSearch,
                              Func1<Ad, AdViewModel> adToAdViewModelMapper,
                              Scheduler observeOnScheduler,
                              Scheduler subscribeOnScheduler) {
        this(adsSearch, presenterUi, errorFactory, adToAdViewModelMapper, observeOnScheduler, subscribeOnScheduler);
        currentFilter = filteredSearch;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // A filter already known before this call replaces the location-filter stream with one
        // built from it, so both constructor paths use the same pipeline below.
        if(currentFilter != null) {
            currentFilterObservable = Observable.a(currentFilter);
            searchId = currentFilter.hashCode();
        }

        // doing the search
        getUi().hideEmptyCase();
        getUi().hideLoadError();
        getUi().showLoading();

        // Counters are cleared before any page arrives, so updateStateFields starts counting from
        // zero.
        resetStateFields();
        Subscription subscription = map(currentFilterObservable
                .b(new Action1<FilteredSearch>() {
                    @Override
                    public void call(FilteredSearch filteredSearch) {
                        // Records the filter that was actually searched, so refresh, setNewSort
                        // and paging reuse it.
                        currentFilter = filteredSearch;
                        searchId = filteredSearch.hashCode();
                    }
                })
                .c(new Func1<FilteredSearch, Observable<AdsSearchResult>>() {
                    @Override
                    public Observable<AdsSearchResult> call(FilteredSearch filteredSearch) {
                        // First page: a null token and applyLocation false.
                        return RxJavaInterop.toV1Observable(adsSearch.getAds(filteredSearch, null, false), BackpressureStrategy.BUFFER);
                    }
                })
                .b(updateStateFields))
        .b(subscribeOnScheduler)
        .a(observeOnScheduler)
        .a(new Action1<List<AdViewModel>>() {
            @Override
            public void call(List<AdViewModel> adViewModels) {
                getUi().hideLoading();
                // An empty first page shows the empty case instead of an empty ad list.
                if (adViewModels.isEmpty()) {
                    getUi().showEmptyCase();
                } else {

                    getUi().showAds(adViewModels, searchId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getUi().showLoadError();
                throwable.printStackTrace();
            }
        });

        // Kept so startNewSearch can cancel it, and added to the composite so terminate cancels it
        // as well.
        searchSubscription = subscription;
        compositeSubscription.a(subscription);
    }

    private void startNewSearch(FilteredSearch filteredSearch, boolean applyLocation) {

        // doing the search:
        getUi().hideEmptyCase();
        getUi().hideLoadError();
        getUi().showLoading();
        getUi().clearAds();

        // Requests for the old filter are cancelled first, so a late page cannot reach the Ui or
        // raise the counters after the reset below.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        if (nextAdsSubscription != null) {
            nextAdsSubscription.unsubscribe();
        }
        resetStateFields();


        // Updated before the request so every batch of this search carries the new filter's hash.
        searchId = filteredSearch.hashCode();
        Subscription subscription = map(RxJavaInterop.toV1Observable(adsSearch.getAds(filteredSearch, null, applyLocation), BackpressureStrategy.BUFFER).b(updateStateFields))
                .b(subscribeOnScheduler)
                .a(observeOnScheduler)
                .a(new Action1<List<AdViewModel>>() {
                    @Override
                    public void call(List<AdViewModel> adViewModels) {
                        getUi().hideLoading();
                        if (adViewModels.isEmpty()) {
                            getUi().showEmptyCase();
                        } else {
                            getUi().showAds(adViewModels, searchId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getUi().showLoadError();
                        throwable.printStackTrace();
                    }
                });
        searchSubscription = subscription;
        compositeSubscription.a(subscription);
    }

    private void nextAds(String token) {
        getUi().showLoadingMoreAds();

        // Uses the stored filter and the previous page's token. An empty page here still calls
        // showAds and never shows the empty case.
        nextAdsSubscription = map(RxJavaInterop.toV1Observable(adsSearch.getAds(currentFilter, token, false), BackpressureStrategy.BUFFER).b(updateStateFields))
                .b(subscribeOnScheduler)
                .a(observeOnScheduler)
                .a(new Action1<List<AdViewModel>>() {
                    @Override
                    public void call(List<AdViewModel> adViewModels) {
                        getUi().hideLoadingMoreAds();
                        getUi().showAds(adViewModels, searchId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getUi().showLoadMoreAdsError();
                        throwable.printStackTrace();
                    }
                });
        // Added to the composite so terminate also cancels a page that is still loading.
        compositeSubscription.a(nextAdsSubscription);
    }

    /**
     * Expands each result into its single ads, converts each one with viewModelMapper and gathers
     * them into one list of view models.
     */
    private Observable<List<AdViewModel>> map(Observable<AdsSearchResult> observableAdsSearchResultResponse) {
        return observableAdsSearchResultResponse
                .c(new Func1<AdsSearchResult, Observable<? extends Ad>>() {
                    @Override
                    public Observable<? extends Ad> call(AdsSearchResult searchResult) {
                        return Observable.a(searchResult.getAds());
                    }
                })
                .d(viewModelMapper)
                .m();
    }


    /**
     * The new filter is stored first, so later refresh, sort and paging calls work on it; the
     * search runs with applyLocation true.
     */
    public void doNewSearch(FilteredSearch filter) {
        currentFilter = filter;
        startNewSearch(filter, true);
    }

    public void refresh() {
        // Does nothing until a filter has been set.
        if(currentFilter != null) {
            startNewSearch(currentFilter, true);
        }

    }

    private void resetStateFields() {
        adsAddedNumber = 0;
        totalAds = 0;
        lastToken = null;
    }

    /**
     * Changes the current filter in place, so the new sort also holds for later refresh and
     * paging, then searches with applyLocation false.
     */
    public void setNewSort(String sort) {
        if (currentFilter != null) {
            currentFilter.setFilter("sort", sort);
            startNewSearch(currentFilter, false);
        }
    }

    /**
     * With 30 ads loaded out of 100, any position from 16 to 98 triggers loading, because 16 > 30
     * - 15 and 98 < 99; once all 100 are loaded, the last condition stops further requests.
     */
    public void showingItem(int position) {
        if (position > adsAddedNumber - MIN_ADS_PRELOADED && position < totalAds - 1
                && adsAddedNumber < totalAds) {

            // A page is requested only when no next-page request exists or the last one has ended,
            // so fast scrolling does not fire duplicate requests.
            if (nextAdsSubscription == null || nextAdsSubscription.isUnsubscribed()) {
                nextAds(lastToken);
            }
        }
    }

    public FilteredSearch getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public void terminate() {
        super.terminate();
        // Cancels the first search and every page request added above, so no callback reaches the
        // Ui after termination.
        compositeSubscription.unsubscribe();
    }
}
