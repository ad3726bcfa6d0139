/*
 * Drives a paged ad search screen. It fetches ads for a search, maps them to list items, and
 * pushes loading, result, empty, error and filter-chip states to a Ui. Full loads and next-page
 * loads both run through fetchSearchModel, which may add the user's location to an empty search,
 * normalizes the ad type, publishes the search and its chips on mainScheduler, zips a location
 * name with a nearness flag, and then fetches ads. resultConsumer keeps loadedCount, total and
 * token, which showItem reads to decide when to prefetch the next page. Filter edits and reloads
 * change the shared search, and each outer subscription is added to disposables.
 */
package com.pelvoria.segundamano.ads.views;

import android.location.Location;

import androidx.core.util.Pair;

import com.pelvoria.segundamano.adDetail.AdListItemViewModelMapper;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.location.CheckUserNearUseCase;
import com.pelvoria.segundamano.location.GetLocationNameUseCase;
import com.pelvoria.segundamano.location.LocationViewModel;
import com.pelvoria.segundamano.searches.interactors.SearchesUseCase;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.CategoriesHelper;
import com.oblera.domain.search.AdsSearch;
import com.oblera.domain.search.AdsSearchResult;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class AdsSearchPresenter implements ShowItemInterface {

    private final AdsSearch adsSearch;
    private final Ui ui;

    /**
     * View contract driven by the presenter. The searchHash given to showAds is lastSearchHash,
     * the hashCode of the search most recently published by fetchSearchModel.
     */
    public interface Ui {
        void showAds(List<AdListItemViewModel> ads, int searchHash);

        void showEmptyState();

        void showErrorState();

        void showSearch(VibboFilteredSearch searchModel);

        void showLoading();

        void showLoadingMore();

        void hideRefreshing();

        void showRefreshing();

        void hideLoading();

        void clearAds();

        void clearTotals();

        void showResultsReady();

        void showSortOrder(String sortOrder);

        void showFilterProgress();

        void addFilterTitle(Pair<String, CharSequence> filterTitle);

        void clearFilterTitles();

        void hideFilterTitles();

        void showNoFilters();

        void showFavoriteSaved();

        void showSaveError();
    }

    private final ExceptionTrackingImpl exceptionTracking;
    private Scheduler mainScheduler;
    private Scheduler ioScheduler;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private int lastSearchHash;
    /**
     * Read only by fetchSearchModel, and only for a search whose field map is empty. An error from
     * it falls back to the unchanged search.
     */
    private Observable<Location> locationObservable;
    private SearchesUseCase searchesUseCase;
    private CheckUserNearUseCase nearUserUseCase;
    private AdListItemViewModelMapper adMapper;
    private GetLocationNameUseCase locationNameUseCase;
    /**
     * Paging state. resultConsumer writes it, resetPaging clears it and showItem reads it. A null
     * token means no next page is known.
     */
    private int loadedCount;
    private long total;
    private String token;
    /**
     * Subscription of the current next-page load. showItem treats a non-null, undisposed value as
     * a load in flight. loadSearch disposes it, so it then counts as idle and its page is no
     * longer delivered.
     */
    private Disposable loadDisposable;
    /**
     * Current search. fetchSearchModel replaces it with the normalized search, and
     * updateSearchFilter replaces it with the edited one. It stays null if the constructor was
     * given null.
     */
    private VibboFilteredSearch search = null;

    /**
     * Runs on each result from adsSearch.getAds in fetchAds, before mapping. total and token are
     * overwritten, while loadedCount accumulates: two pages of 20 ads give loadedCount 40.
     */
    private final Consumer<AdsSearchResult> resultConsumer = new Consumer<AdsSearchResult>() {
        @Override
        public void accept(AdsSearchResult result) {
            total = result.getTotal();
            token = result.getToken();
            loadedCount += result.getAds().size();
        }
    };

    /**
     * Leaves search and locationObservable null, so only the public constructor sets them. The
     * exception tracker is created here rather than passed in.
     */
    private AdsSearchPresenter(AdsSearch adsSearch, Ui ui,
                               AdListItemViewModelMapper mapper,
                               GetLocationNameUseCase locationNameUseCase,
                               CheckUserNearUseCase nearUserUseCase,
                               SearchesUseCase searchesUseCase,
                               Scheduler mainScheduler,
                               Scheduler ioScheduler) {
        adMapper = mapper;
        this.locationNameUseCase = locationNameUseCase;
        this.nearUserUseCase = nearUserUseCase;
        this.searchesUseCase = searchesUseCase;
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.adsSearch = adsSearch;
        exceptionTracking = new ExceptionTrackingImpl();
        this.ui = ui;
    }

    public AdsSearchPresenter(AdsSearch adsSearch,
                              Ui ui,
                              VibboFilteredSearch searchQuery,
                              AdListItemViewModelMapper mapper,
                              Observable<Location> locationObservable,
                              GetLocationNameUseCase locationNameUseCase,
                              CheckUserNearUseCase nearUserUseCase,
                              SearchesUseCase searchesUseCase,
                              Scheduler mainScheduler,
                              Scheduler ioScheduler) {
        this(adsSearch, ui, mapper, locationNameUseCase, nearUserUseCase, searchesUseCase, mainScheduler, ioScheduler);
        search = searchQuery;
        this.locationObservable = locationObservable;
    }

    /**
     * Error path of loadSearch only. It hides the refresh indicator and reports the error.
     */
    private void handleError(Throwable e) {
        ui.hideRefreshing();
        exceptionTracking.trackError(e);
    }

    private Observable<Boolean> isUserNear(VibboFilteredSearch search) {
        return nearUserUseCase.isUserNear(search);
    }

    /**
     * zip pairs the first location name with the first nearness flag, then the second with the
     * second, and so on. It stops when either source completes.
     */
    private Observable<SearchLocationViewModel> buildLocationModel(VibboFilteredSearch search) {
        return Observable.zip(getLocationName(search), isUserNear(search), SearchLocationViewModel::new);
    }

    /**
     * Used only for tracking. When the API params hold category_parents, the parent is derived
     * from the "category" param. Otherwise, including for a null search, it returns "100".
     */
    private String getCategoryParent(VibboFilteredSearch search) {
        if (search != null && search.toApiParams().containsKey("category_parents")) {
            return CategoriesHelper.getCategoryParentFrom(search.toApiParams().get("category"));
        }

        return "100";
    }

    /**
     * Keeps only the location and sort filters of the search and clears its extra params.
     */
    static VibboFilteredSearch keepLocationFilters(VibboFilteredSearch search) throws Exception {
        // Starts from a copy of the field map and drops every key found in the API params that is
        // not a location or sort key. A field key missing from toApiParams therefore survives.
        // Example: fields q, latitude, longitude, sort become latitude, longitude, sort.
        List<String> locationKeys = Arrays.asList("latitude", "longitude", "sort", "search_by_map");
        HashMap<String, String> filters = new HashMap<>(search.getSearchFieldsMap());
        for (Map.Entry<String, String> entry : search.toApiParams().entrySet()) {
            if (!locationKeys.contains(entry.getKey())) {
                filters.remove(entry.getKey());
            }
        }
        // The passed search is reset and refilled in place and the same object is returned, so the
        // caller's search loses its other filters and all extra params.
        search.reset();
        search.setFilterParams(filters);
        search.setExtraParams(new HashMap<String, CharSequence>());
        return search;
    }

    /**
     * Shared success path of createFavoriteSearch and updateFavoriteSearch.
     */
    private void trackLoadEnd() {
        ui.showFavoriteSaved();
        Xiti.trackSearchAlertCreated();
    }

    /**
     * Resets paging at once, before the page it clears for can arrive, then clears ads, the list,
     * filter chips and totals and shows loading. loadFirstPage and loadSearch use this, so every
     * reload starts from zero. Errors from this block go to an empty handler.
     */
    private void clearAndReset() {
        resetPaging();
        Disposable clearAdsAndTransients = Completable.fromAction(() -> {
            ui.clearAds();
            ui.clearFilterTitles();
            ui.showLoading();
            ui.clearTotals();
        })
                .subscribeOn(mainScheduler)
                .subscribe(() -> {
                }, e -> {
                });
        disposables.add(clearAdsAndTransients);
    }

    private void resetPaging() {
        loadedCount = 0;
        total = 0;
        token = null;
    }

    /**
     * Loads the stored search with forceRefresh false, which fetchAds passes to adsSearch.getAds
     * as its refresh flag.
     */
    public void loadFirstPage() {
        loadSearch(search, false);
    }

    /**
     * Does nothing while no search is set.
     */
    public void refresh() {
        if (search != null) {
            loadSearch(search, true);
        }
    }

    /**
     * Drops every filter but location and sort, then force-reloads. The "no filters" state and the
     * "filter all" event come first. keepLocationFilters runs on ioScheduler and mutates the
     * stored search object itself, and loadSearch is then called on mainScheduler.
     */
    public void reloadCurrentSearch() {
        Disposable d = Observable.just(search)
                .doOnNext(currentSearch -> Completable.fromAction(ui::showNoFilters)
                        .subscribeOn(mainScheduler)
                        .subscribe(() -> {
                        }, e -> {
                        }))
                .doOnNext(this::trackFilterAll)
                .map(AdsSearchPresenter::keepLocationFilters)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(searchModel -> loadSearch(searchModel, true), exceptionTracking::trackError);

        disposables.add(d);
    }

    /**
     * Only a search with at least one field is stored. Both the response and any error are
     * ignored.
     */
    public void saveSearch(VibboFilteredSearch vibboFilteredSearch) {
        if (vibboFilteredSearch.getSearchFieldsMap().size() > 0) {
            com.pelvoria.segundamano.searches.models.AdsSearch adsSearch = new com.pelvoria.segundamano.searches.models.AdsSearch(vibboFilteredSearch);
            Disposable d = searchesUseCase.addSearch(adsSearch)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(response -> {
                    }, error -> {
                    });
            disposables.add(d);
        }
    }

    /**
     * Stores the search with the flag set to true. On success it shows the saved message and
     * tracks the alert creation.
     */
    void createFavoriteSearch(VibboFilteredSearch vibboFilteredSearch) {
        if (vibboFilteredSearch.getSearchFieldsMap().size() > 0) {
            com.pelvoria.segundamano.searches.models.AdsSearch adsSearch = new com.pelvoria.segundamano.searches.models.AdsSearch(vibboFilteredSearch, true);
            Disposable d = searchesUseCase.saveSearch(adsSearch)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(savedSearch -> {
                        trackLoadEnd();
                    }, throwable -> {
                        // An HTTP 409 Conflict falls back to updateFavoriteSearch, which turns
                        // notifications on for this search's id. Any other error shows the save
                        // error.
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 409)
                            updateFavoriteSearch(vibboFilteredSearch);
                        else
                            ui.showSaveError();
                    });
            disposables.add(d);
        }
    }

    /**
     * Called by applyFilter when the removed key is category. It strips the dependent keys from
     * both the field map and the extra params.
     */
    private void removeCategoryFilters(Map<String, String> filters, Map<String, CharSequence> extraParams) {
        removeFilterKey(filters, extraParams, "category_parents");
        removeFilterKey(filters, extraParams, "ad_type");
        removeFilterKey(filters, extraParams, "price");
        removeFilterKey(filters, extraParams, "land_size");
        removeFilterKey(filters, extraParams, "size");
        removeFilterKey(filters, extraParams, "car_brand");
        removeFilterKey(filters, extraParams, "car_model");
        removeFilterKey(filters, extraParams, "motorbike_brand");
        removeFilterKey(filters, extraParams, "motorbike_model");
        removeFilterKey(filters, extraParams, "motorbike_type");
        removeFilterKey(filters, extraParams, "motorbike_type");
        removeFilterKey(filters, extraParams, "vehicle_registration_year");
        removeFilterKey(filters, extraParams, "vehicle_fuel_type");
        removeFilterKey(filters, extraParams, "gear_type");
        removeFilterKey(filters, extraParams, "mileage");
        removeFilterKey(filters, extraParams, "rooms");
        removeFilterKey(filters, extraParams, "real_estate_type");
    }

    private void updateFavoriteSearch(VibboFilteredSearch vibboFilteredSearch) {
        Disposable d = searchesUseCase.toggleNotifications(vibboFilteredSearch.getId(), true)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(response -> {
                    trackLoadEnd();
                }, error -> {
                    ui.showSaveError();
                });
        disposables.add(d);
    }

    private Observable<LocationViewModel> getLocationName(VibboFilteredSearch currentSearch) {
        return locationNameUseCase.getLocationName(currentSearch);
    }

    /**
     * Maps ad_type "s" to "sell" and "u" to "let" and leaves other values unchanged. When ad_type
     * is present, it returns a new search built from a copy of the fields with the same title,
     * location name, id and extras. Otherwise it returns the same instance.
     */
    @Deprecated
    static VibboFilteredSearch normalizeAdType(VibboFilteredSearch currentSearch) {
        if (currentSearch.toApiParams().containsKey("ad_type")) {
            Map<String, String> filters = currentSearch.getSearchFieldsMap();
            String adType = filters.get("ad_type");
            switch (adType) {
                case "s":
                    adType = "sell";
                    break;
                case "u":
                    adType = "let";
                    break;
            }

            filters.put("ad_type", adType);
            VibboFilteredSearch newSearch = new VibboFilteredSearch(new HashMap<>(filters), currentSearch.getTitle(), currentSearch.getLocationName(), currentSearch.getId());
            newSearch.setExtraParams(currentSearch.getExtraParams());
            return newSearch;
        }

        return currentSearch;
    }

    private void trackFilterAll(VibboFilteredSearch search) {
        Xiti.trackAction(getCategoryParent(search), "Parrilla::filterbar::filter::all");
    }

    /**
     * Calls hideFilterTitles, then prunes redundant titles from the extra params. If any titles
     * remain, it shows progress and adds one chip per pair whose key is also in the API params. An
     * empty or null extras map, a null search or a fully pruned map shows the "no filters" state
     * instead.
     */
    private void showFilterTitles(VibboFilteredSearch currentSearch) {
        if (currentSearch != null) {
            HashMap<String, CharSequence> searchParams = currentSearch.getExtraParams();

            ui.hideFilterTitles();
            if (searchParams != null && searchParams.size() > 0) {
                Map<String, CharSequence> filteredTitles = removeUnmappedFilters(currentSearch, searchParams);
                if (filteredTitles.size() > 0) {
                    ui.showFilterProgress();
                    for (Pair<String, CharSequence> filterPair : buildFilterPairs(searchParams, filteredTitles)) {
                        if (currentSearch.toApiParams().containsKey(filterPair.first)) {
                            ui.addFilterTitle(filterPair);
                        }
                    }
                } else {
                    ui.showNoFilters();
                }
            } else {
                ui.showNoFilters();
            }
        } else {
            ui.showNoFilters();
        }
    }

    /**
     * Hides loading first, so either the empty state or the ads replace it. A null result, a null
     * list or an empty list counts as empty.
     */
    private void showResults(AdsSearchViewModel viewModel) {
        ui.hideLoading();
        if (isEmptyResult(viewModel)) {
            ui.showEmptyState();
        } else {
            ui.showAds(viewModel.getAds(), lastSearchHash);
        }
    }

    /**
     * Disposes any pending next-page load so it cannot deliver into the new search. doOnSubscribe
     * runs clearAndReset when the subscription starts, before any result, so paging is zero when
     * resultConsumer first runs.
     */
    void loadSearch(VibboFilteredSearch currentSearch, boolean forceRefresh) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        Disposable d = fetchSearchModel(currentSearch, null, forceRefresh)
                .doOnSubscribe(disposable -> clearAndReset())
                .subscribe(this::showResults, this::handleError);
        disposables.add(d);
    }

    /**
     * Removes the key from both maps. A "category" key, matched without regard to case, also
     * removes the dependent filters. The edited maps are written back as new HashMaps, and the
     * same search object is returned.
     */
    private VibboFilteredSearch applyFilter(String key, VibboFilteredSearch filters) {
        Map<String, String> newParams = filters.getSearchFieldsMap();
        HashMap<String, CharSequence> extraParams = filters.getExtraParams();
        removeFilterKey(newParams, extraParams, key);
        if ("category".equalsIgnoreCase(key)) {
            removeCategoryFilters(newParams, extraParams);
        }

        filters.setFilterParams(new HashMap<>(newParams));
        filters.setExtraParams(new HashMap<>(extraParams));
        return filters;
    }

    /**
     * After this, CompositeDisposable disposes anything added later right away, so the presenter
     * cannot load again.
     */
    public void disposeAll() {
        disposables.dispose();
    }

    /**
     * Shows refreshing when the subscription starts. A non-empty page shows the results-ready
     * state and passes its ads with lastSearchHash. An empty page changes nothing. An error shows
     * the error state and is reported.
     */
    public void loadSearchPage(VibboFilteredSearch currentSearch, String token) {
        loadDisposable = fetchSearchModel(currentSearch, token, false)
                .doOnSubscribe(disposable -> Completable.fromAction(ui::showRefreshing).subscribeOn(mainScheduler).subscribe(() -> {
                }, e -> {
                }))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(adsSearchViewModel -> {
                    if (!isEmptyResult(adsSearchViewModel)) {
                        ui.showResultsReady();
                        ui.showAds(adsSearchViewModel.getAds(), lastSearchHash);
                    }
                }, e -> {
                    ui.showErrorState();
                    exceptionTracking.trackError(e);
                });
        disposables.add(loadDisposable);
    }

    private boolean isEmptyResult(AdsSearchViewModel viewModel) {
        return viewModel == null || viewModel.getAds() == null || viewModel.getAds().isEmpty();
    }

    /**
     * resultConsumer updates paging from the raw result first. The flatMap result selector then
     * maps every ad with the request's location model and wraps the list, giving one
     * AdsSearchViewModel per result.
     */
    private Observable<AdsSearchViewModel> fetchAds(String token, boolean refresh, AdsSearchRequest adsSearchRequest) {
        return adsSearch.getAds(adsSearchRequest.getSearch(), token, refresh)
                .doOnNext(resultConsumer)
                .flatMap(adsSearchResult -> Observable.fromIterable(adsSearchResult.getAds())
                                .map(ad -> adMapper.map(ad, adsSearchRequest.getLocation()))
                                .toList()
                                .toObservable(),
                        (adsSearchResult, adListItemViewModels) -> new AdsSearchViewModel(adListItemViewModels)
                ).subscribeOn(ioScheduler);
    }

    /**
     * Puts the "q" title first when the extras hold q, then removes it so the loop does not add it
     * twice. The remaining pairs follow HashMap iteration order. This mutates filteredTitles, the
     * copy made by removeUnmappedFilters.
     */
    private List<Pair<String, CharSequence>> buildFilterPairs(Map<String, CharSequence> searchParams, Map<String, CharSequence> filteredTitles) {
        List<Pair<String, CharSequence>> filterList = new ArrayList<>();
        if (searchParams.containsKey("q")) {
            filterList.add(new Pair<>("q", filteredTitles.get("q")));
            filteredTitles.remove("q");
        }
        for (Map.Entry<String, CharSequence> entry : filteredTitles.entrySet()) {
            filterList.add(new Pair<>(entry.getKey(), filteredTitles.get(entry.getKey())));
        }
        return filterList;
    }

    private void removeFilterKey(Map<String, String> locParams, Map<String, CharSequence> extraParams, String key) {
        locParams.remove(key);
        extraParams.remove(key);
    }

    /**
     * Keeps only the most specific region title, in the order zone, municipality, area, region.
     * Example: params with municipality drop the area and region titles but keep the municipality
     * title.
     */
    private void removeRegionFilters(Map<String, CharSequence> titleParams, Map<String, String> searchParams) {
        if (searchParams.containsKey("zone")) {
            titleParams.remove("municipality");
            titleParams.remove("area");
            titleParams.remove("region");
        } else if (searchParams.containsKey("municipality")) {
            titleParams.remove("area");
            titleParams.remove("region");
        } else if (searchParams.containsKey("area")) {
            titleParams.remove("region");
        }
    }

    public void loadNextPage(String token) {
        loadSearchPage(search, token);
    }

    /**
     * A null search emits nothing. The change is tracked with the key before the key is removed.
     * The result becomes the stored search and is force-reloaded on mainScheduler, with filterKey
     * also given to showSortOrder.
     */
    public void updateSearchFilter(String filterKey) {
        Disposable d =Observable.just(search)
                .filter(vibboFilteredSearch -> vibboFilteredSearch != null)
                .doOnNext(vibboFilteredSearch -> trackFilterChange(vibboFilteredSearch, filterKey))
                .map(vibboFilteredSearch -> applyFilter(filterKey, vibboFilteredSearch))
                .subscribeOn(Schedulers.computation())
                .observeOn(mainScheduler)
                .subscribe(vibboFilteredSearch -> {
                    this.search = vibboFilteredSearch;

                    ui.showSortOrder(filterKey);
                    loadSearch(vibboFilteredSearch, true);
                }, exceptionTracking::trackError);
        disposables.add(d);
    }

    /**
     * Prefetch rule: request the next page when the position is within 15 of the loaded count,
     * more results remain, the last page gave a next token, and no page load is running. Example:
     * loadedCount 40 and total 100 trigger for positions 26 to 98. While total is 0, no position
     * qualifies.
     */
    @Override
    public void showItem(int position) {
        if (position > loadedCount - 15 && position < total - 1 && token != null && (loadDisposable == null || loadDisposable.isDisposed())) {
            loadNextPage(token);
        }
    }

    private void trackFilterChange(VibboFilteredSearch vibboFilteredSearch, String filterKey) {
        Xiti.trackAction(getCategoryParent(vibboFilteredSearch), "Parrilla::filterbar::filter::" + filterKey);
    }

    /**
     * A search with an empty field map is sorted by the user's location, and applyUserLocation
     * writes into requestSearch itself. A location error resumes with the unchanged search. The
     * assembled stream subscribes on ioScheduler and delivers on mainScheduler.
     */
    protected Observable<AdsSearchViewModel> fetchSearchModel(VibboFilteredSearch requestSearch, String currentToken, final boolean forceRefresh) {
        Observable<VibboFilteredSearch> currentSearchObservable = requestSearch.getSearchFieldsMap().isEmpty() ?
                locationObservable
                        .map(location -> applyUserLocation(requestSearch, location))
                        .onErrorResumeNext(Observable.just(requestSearch)) :
                Observable.just(requestSearch);

        return currentSearchObservable
                .map((Function<VibboFilteredSearch, VibboFilteredSearch>) AdsSearchPresenter::normalizeAdType)
                .doOnNext(currentSearch -> Completable.fromAction(() -> {
                    search = currentSearch;
                    lastSearchHash = currentSearch.hashCode();
                    ui.showSearch(currentSearch);
                }).subscribeOn(mainScheduler).subscribe(() -> {
                }, e -> {
                }))
                .doOnNext(currentSearch -> Completable.fromAction(() -> showFilterTitles(currentSearch))
                        .subscribeOn(mainScheduler)
                        .subscribe(() -> {
                        }, e -> {
                        }))
                .flatMap(this::buildLocationModel, AdsSearchRequest::new)
                .flatMap(adsSearchRequest -> fetchAds(currentToken, forceRefresh, adsSearchRequest))
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler);
    }

    /**
     * Keeps only the most specific category title, in the order real_estate_type, sublevel2,
     * sublevel1, category, category_parents. A lone category_parents title is also dropped when
     * its value is "TODAS".
     */
    private void removeCategoryRelated(Map<String, CharSequence> titleParams, Map<String, String> searchParams) {
        if (searchParams.containsKey("real_estate_type")) {
            titleParams.remove("sublevel2");
            titleParams.remove("sublevel1");
            titleParams.remove("category");
            titleParams.remove("category_parents");
        } else if (searchParams.containsKey("sublevel2")) {
            titleParams.remove("sublevel1");
            titleParams.remove("category");
            titleParams.remove("category_parents");
        } else if (searchParams.containsKey("sublevel1")) {
            titleParams.remove("category");
            titleParams.remove("category_parents");
        } else if (searchParams.containsKey("category")) {
            titleParams.remove("category_parents");
        } else if (searchParams.containsKey("category_parents") && "TODAS".equals(titleParams.get("category_parents"))) {
            titleParams.remove("category_parents");
        }
    }

    /**
     * Sorts the search by distance to the given location.
     */
    static VibboFilteredSearch applyUserLocation(VibboFilteredSearch search, Location location) throws Exception {
        search.setFilter("latitude", String.valueOf(location.getLatitude()));
        search.setFilter("longitude", String.valueOf(location.getLongitude()));
        search.setFilter("sort", "distance");
        return search;
    }

    public VibboFilteredSearch getSearch() {
        return search;
    }

    /**
     * Works on a copy of the extras. Pruning checks the search's API params, so a key missing from
     * toApiParams never removes a title.
     */
    private Map<String, CharSequence> removeUnmappedFilters(VibboFilteredSearch currentSearch, Map<String, CharSequence> searchParams) {
        Map<String, CharSequence> titleParams = new HashMap<>(searchParams);
        removeRegionFilters(titleParams, currentSearch.toApiParams());
        removeCategoryRelated(titleParams, currentSearch.toApiParams());
        removeBrandsWithModel(titleParams, currentSearch.toApiParams());

        return titleParams;
    }

    /**
     * A brand title is dropped when a model of the same vehicle kind is set.
     */
    private void removeBrandsWithModel(Map<String, CharSequence> titleParams, Map<String, String> searchParams) {
        if (searchParams.containsKey("car_model")) {
            titleParams.remove("car_brand");
        }

        if (searchParams.containsKey("motorbike_model")) {
            titleParams.remove("motorbike_brand");
        }
    }
}
