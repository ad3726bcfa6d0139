/*
 * Wires the ad detail feature together from a context set by init. Agents, repositories and
 * presenters are built on demand. The memory cache and the AdDetail use case live in static
 * fields, so they are created once and shared by every locator and agent. Favorites and tracking
 * objects are created fresh for each presenter. getInstance returns null until init has been
 * called.
 */
package com.pelvoria.segundamano.adDetail.presenter;

import android.content.Context;

import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailAgent;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailRepository;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.memoryCache.AdDetailMemCache;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.networkAPI.AdDetailAPI;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetail;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailPresenter;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPIImpl;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSourceImpl;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.tracking.entities.TrackingAPI;
import com.pelvoria.segundamano.tracking.entities.TrackingAPIInterface;

public class AdDetailObjectLocator {

    /**
     * Set only by init; it stays null before that.
     */
    private static AdDetailObjectLocator instance;
    /**
     * Static and created lazily, so every repository built by any locator uses one shared cache
     * for the life of the process.
     */
    private static AdDetailMemCache memCache;
    private static AdDetail adDetail;

    private final Context context;

    public AdDetailObjectLocator(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Only the application context is stored, so the static instance keeps no reference to the
        // context object that was passed in.
        instance = new AdDetailObjectLocator(context.getApplicationContext());
    }

    public static AdDetailObjectLocator getInstance() {
        return instance;
    }

    /**
     * Each call builds a new agent and repository, but they all share the static memCache.
     */
    public AdDetailAgent createAgent() {
        return new AdDetailAgent(createRepository());
    }

    private AdDetailRepository createRepository() {
        return AdDetailRepository
                .builder()
                .memCache(getMemCache())
                .api(createAdDetailApi())
                .build();
    }

    private AdDetailAPI createAdDetailApi() {
        return new AdDetailAPI();
    }

    private AdDetailMemCache getMemCache() {
        if (memCache == null) {
            memCache = AdDetailMemCache.builder().build();
        }
        return memCache;
    }

    /**
     * The presenter receives the shared AdDetail but a new favorites interactor and tracker on
     * each call.
     */
    public AdDetailPresenter createPresenter(AdDetailPresenter.Ui adDetailUi, String adId) {
        return new AdDetailPresenter(getAdDetail(), adDetailUi, adId, createFavoritesInteractor(), createTracking());
    }

    private TrackingAPIInterface createTracking() {
        // Reads the static SgmApplication.tracker each time it is called.
        return new TrackingAPI(SgmApplication.tracker);
    }

    private FavoritesInteractor createFavoritesInteractor() {
        return new FavoritesInteractor(FavoritesDataSourceImpl.getInstance(this.context), new FavoritesAPIImpl());
    }

    /**
     * Built once, on the first call, from its own agent. Later createAgent calls give separate
     * agents that share only the cache.
     */
    public AdDetail getAdDetail() {
        if (adDetail == null) {
            adDetail = new AdDetail(createAgent());
        }
        return adDetail;
    }
}
