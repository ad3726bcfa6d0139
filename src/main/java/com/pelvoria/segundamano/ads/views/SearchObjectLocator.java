/*
 * Builds and hands out the presenters for the ads search, ads map, ad detail and saved searches
 * screens, wiring each with repositories, use cases, mappers and RxJava schedulers. Most
 * collaborators are created anew on each call, while the search data sources and the ad search
 * memory cache live in static fields, so every presenter, and every locator instance, shares them.
 * getInstance keeps one locator built on the application context; resetInstance swaps in a new one
 * without clearing those static caches. The constructor must inject favoritesInteractor and
 * adsSearchApi first, because the search repository and ad detail presenter read them.
 */
package com.pelvoria.segundamano.ads.views;

import android.content.Context;
import android.location.Geocoder;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.AdListItemViewModelMapper;
import com.pelvoria.segundamano.adDetail.AdViewModelMapper;
import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailPresenter;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailTrackingAgent;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.ContactUseCase;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdVisitsAgent;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdVisitsDataSource;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdVisitsRepository;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdsVisitsCountRest;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.GetAdVisitsCountUseCase;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersApiGateway;
import com.pelvoria.segundamano.common.rest.provider.RestProvider;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.contact.ContactObjectLocator;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.location.CheckUserNearUseCase;
import com.pelvoria.segundamano.location.GetLocationNameUseCase;
import com.pelvoria.segundamano.location.LocationObjectLocator;
import com.pelvoria.segundamano.searches.dataSources.SearchesApiDatasource;
import com.pelvoria.segundamano.searches.dataSources.SearchesDatasource;
import com.pelvoria.segundamano.searches.dataSources.SearchesDiskDatasource;
import com.pelvoria.segundamano.searches.dataSources.SearchesMemoryDatasource;
import com.pelvoria.segundamano.searches.dataSources.SearchesRepository;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchesApi;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchesMapper;
import com.pelvoria.segundamano.searches.interactors.SearchesUseCase;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.searches.presenters.SearchesPresenter;
import com.pelvoria.segundamano.utils.units.DistanceFormatter;
import com.pelvoria.segundamano.utils.units.DistanceLabelFormatter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.search.AdDetailSearch;
import com.oblera.domain.search.AdDetailSearchAgent;
import com.oblera.domain.search.AdsSearch;
import com.oblera.domain.search.AdsSearchAgent;
import com.oblera.domain.search.repositories.AdsSearchRepository;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.domain.search.repositories.sources.memoryCache.AdsSearchMemCache;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Creates and caches the objects used by the ads search screens.
 */
public class SearchObjectLocator {

    /**
     * Used for resources, file paths and cache directories; it is the application context when the
     * locator comes from getInstance or resetInstance, but the public constructor keeps whatever
     * context it receives.
     */
    private final Context context;
    /**
     * Single shared locator, created lazily by getInstance and replaced outright by resetInstance.
     */
    private static SearchObjectLocator instance;
    /**
     * Created on first use by getExceptionTracking, then reused by the disk and API data sources
     * and the ad detail presenter of this locator.
     */
    private ExceptionTrackingImpl exceptionTracking;
    /**
     * These four caches are static, so they outlive a locator replaced by resetInstance; the first
     * locator to create each one fixes the context-derived files and session it holds.
     */
    private static SearchesDiskDatasource searchesDiskDatasource;
    private static SearchesMemoryDatasource searchesMemoryDatasource;
    private static SearchesApiDatasource searchesApiDatasource;
    private static AdsSearchMemCache adsSearchMemCache;
    /**
     * Visit count client, built once per locator by getAdVisitsCountRest.
     */
    private AdsVisitsCountRest adVisitsCountRest;

    /**
     * Filled through the app component in the constructor; null until that inject call returns.
     */
    @Inject FavoritesInteractor favoritesInteractor;
    @Inject AdsSearchAPI adsSearchApi;

    public SearchObjectLocator(Context context) {
        this.context = context;
        // Injection must run here, before any factory method, since createAdsSearchRepository and
        // createAdDetailPresenter read the injected fields.
        SgmApplication.getAppComponent(context).inject(this);
    }

    private VibboAuthSession getAuthSession() {
        return VibboAuthSession.getVibboAuthSession(context.getApplicationContext());
    }

    private AdVisitsAgent createAdVisitsAgent() {
        return new AdVisitsAgent(createAdVisitsRepository());
    }

    private AdVisitsRepository createAdVisitsRepository() {
        AdVisitsRepository.Builder builder = AdVisitsRepository.builder();
        builder.setDataSource(createAdVisitsDataSource());
        return builder.build();
    }

    private GetAdVisitsCountUseCase createGetAdVisitsCountUseCase() {
        return new GetAdVisitsCountUseCase(createAdVisitsAgent());
    }

    /**
     * Synchronized so concurrent first calls create only one locator; storing the application
     * context keeps the singleton from holding a short-lived context.
     */
    public static synchronized SearchObjectLocator getInstance(Context context) {
        if (instance == null) {
            instance = new SearchObjectLocator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Always builds a new locator and runs injection again; the static data sources and memory
     * cache are not cleared.
     */
    public static void resetInstance(Context context) {
        instance = new SearchObjectLocator(context.getApplicationContext());
    }

    /**
     * Uses the location observable of the shared LocationObjectLocator, the same source handed
     * directly to AdsSearchPresenter.
     */
    private CheckUserNearUseCase createCheckUserNearUseCase() {
        LocationObjectLocator location = createLocationObjectLocator();
        return new CheckUserNearUseCase(location.getLocationObservable());
    }

    private GetLocationNameUseCase createGetLocationNameUseCase() {
        return new GetLocationNameUseCase(createGeocoder());
    }

    private Scheduler createUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

    private Scheduler createIoScheduler() {
        return Schedulers.io();
    }

    private AdDetailSearch createAdDetailSearch() {
        return new AdDetailSearch(createAdDetailSearchAgent());
    }

    private AdsSearch createAdsSearch() {
        return new AdsSearch(createAdsSearchAgent());
    }

    private AdsSearchAgent createAdsSearchAgent() {
        return new AdsSearchAgent(createAdsSearchRepository());
    }

    /**
     * Each call builds a new repository, but all of them share the static memory cache, added
     * before the injected network API source.
     */
    private AdsSearchRepository createAdsSearchRepository() {
        return AdsSearchRepository.builder()
                .addAdsSearchDataSource(getAdsSearchMemCache())
                .addAdsSearchDataSource(adsSearchApi)
                .build();
    }

    private AdVisitsDataSource createAdVisitsDataSource() {
        return new AdVisitsDataSourceImpl(getAdVisitsCountRest());
    }

    /**
     * Lazily builds a client against Constants.apiUrl, separate from the gateway client of
     * createRestProvider, with an empty header list supplied.
     */
    private AdsVisitsCountRest getAdVisitsCountRest() {
        if (adVisitsCountRest == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Maps Java camelCase fields to lower case JSON keys with underscores, for example a
            // field adId to the key ad_id.
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = gsonBuilder.create();
            RetrofitRestProvider restProvider =
                    new RetrofitRestProvider(Constants.apiUrl, Collections::emptyList);
            // Chuck records this client's HTTP traffic for inspection on the device.
            restProvider.addInterceptor(new ChuckInterceptor(context));
            restProvider.setGson(gson);
            adVisitsCountRest = restProvider.create(AdsVisitsCountRest.class);
        }

        return adVisitsCountRest;
    }

    private ApiGatewayInterceptor createApiGatewayInterceptor() {
        return new ApiGatewayInterceptor(getAuthSession());
    }

    /**
     * Lazily creates one ExceptionTrackingImpl per locator; synchronized so concurrent first calls
     * share a single instance.
     */
    private synchronized ErrorTracking getExceptionTracking() {
        if (exceptionTracking == null) {
            exceptionTracking = new ExceptionTrackingImpl();
        }
        return exceptionTracking;
    }

    private FavoriteSearchesApi createFavoriteSearchesApi() {
        return createRestProvider().create(FavoriteSearchesApi.class);
    }

    /**
     * A fresh Geocoder on each call, using the default locale at call time.
     */
    private synchronized Geocoder createGeocoder() {
        return new Geocoder(context, Locale.getDefault());
    }

    private synchronized SearchesDatasource getSearchesDiskDatasource() {
        if (searchesDiskDatasource == null) {
            // Backed by a file named lastSearches in the app files directory plus one of the same
            // name in the cache directory chosen by getCacheFile.
            searchesDiskDatasource = new SearchesDiskDatasource(getFilesCacheFile("lastSearches"),
                    getCacheFile("lastSearches"), getExceptionTracking());
        }
        return searchesDiskDatasource;
    }

    private synchronized SearchesDatasource getSearchesMemoryDatasource() {
        if (searchesMemoryDatasource == null) {
            searchesMemoryDatasource = new SearchesMemoryDatasource();
        }
        return searchesMemoryDatasource;
    }

    private SearchesRepository createSearchesRepository() {
        SearchesRepository.Builder builder = SearchesRepository.builder();
        builder.addDatasource(getSearchesMemoryDatasource());
        builder.addDatasource(getSearchesDiskDatasource());
        return builder.build();
    }

    private LocationObjectLocator createLocationObjectLocator() {
        return LocationObjectLocator.getInstance(context);
    }

    /**
     * Built once and shared by every repository from createAdsSearchRepository, for both list and
     * ad detail searches.
     */
    private synchronized AdsSearchMemCache getAdsSearchMemCache() {
        if (adsSearchMemCache == null) {
            adsSearchMemCache = AdsSearchMemCache.builder().build();
        }
        return adsSearchMemCache;
    }

    /**
     * Wraps the context in a WeakReference and gives the mapper its own ExceptionTrackingImpl
     * rather than the locator's shared one.
     */
    private AdListItemViewModelMapper createAdListItemViewModelMapper() {
        return new AdListItemViewModelMapper(new WeakReference<>(context),
                new ExceptionTrackingImpl(), createDistanceLabelFormatter());
    }

    private RequestHeadersApiGateway createRequestHeadersApiGateway() {
        return new RequestHeadersApiGateway();
    }

    /**
     * Each call builds a new client for Constants.apiGatewayUrl with the gateway headers and the
     * auth session interceptor attached, plus Chuck.
     */
    private RestProvider createRestProvider() {
        RetrofitRestProvider restProvider = new RetrofitRestProvider(
                Constants.apiGatewayUrl, createRequestHeadersApiGateway(), createApiGatewayInterceptor());
        restProvider.addInterceptor(new ChuckInterceptor(context));
        return restProvider;
    }

    private synchronized SearchesApiDatasource getSearchesApiDatasource() {
        if (searchesApiDatasource == null) {
            // The auth session is looked up with the stored context directly here, while
            // getAuthSession goes through the application context.
            searchesApiDatasource = new SearchesApiDatasource(createFavoriteSearchesApi(),
                    new FavoriteSearchesMapper(context.getResources()), getExceptionTracking(),
                    VibboAuthSession.getVibboAuthSession(context));
        }
        return searchesApiDatasource;
    }

    /**
     * Pairs a repository over the memory and disk sources with the API data source; 20 is passed
     * as the third constructor argument.
     */
    private SearchesUseCase createSearchesUseCase() {
        return new SearchesUseCase(
                createSearchesRepository(), getSearchesApiDatasource(), 20);
    }

    /**
     * Public, so callers outside this class can get an agent that reads through the same shared
     * memory cache as list searches.
     */
    public AdDetailSearchAgent createAdDetailSearchAgent() {
        return new AdDetailSearchAgent(createAdsSearchRepository());
    }

    private AdDetailTrackingAgent createAdDetailTrackingAgent(WeakReference<Context> context) {
        return new AdDetailTrackingAgent(context);
    }

    private File getCacheFile(String fileName) {
        // Prefers the external cache directory; getExternalCacheDir returns null when shared
        // storage is unavailable, and then the internal cache directory is used.
        if (context.getExternalCacheDir() == null) {
            return new File(context.getCacheDir()
                    .getAbsolutePath() + "/" + fileName);
        }
        return new File(context.getExternalCacheDir()
                .getAbsolutePath() + "/" + fileName);
    }

    AdsSearchPresenter createAdsSearchPresenter(AdsSearchPresenter.Ui view,
            VibboFilteredSearch filteredSearch) {

        // A null search becomes an empty VibboFilteredSearch wrapping a new FilteredSearch, so the
        // presenter never receives null.
        if (filteredSearch == null) {
            filteredSearch = new VibboFilteredSearch(new FilteredSearch());
        }

        return new AdsSearchPresenter(
                createAdsSearch(), view, filteredSearch, createAdListItemViewModelMapper(),
                createLocationObjectLocator().getLocationObservable(), createGetLocationNameUseCase(),
                createCheckUserNearUseCase(), createSearchesUseCase(), createUiScheduler(),
                createIoScheduler());
    }

    /**
     * Uses five string resources: the plain distance format and its bigger-than variant, then
     * formats with city, with city and postal code, and with near.
     */
    public DistanceLabelFormatter createDistanceLabelFormatter() {
        return new DistanceLabelFormatter(
                new DistanceFormatter(
                        context.getString(R.string.distance_label_formatted),
                        context.getString(R.string.distance_label_bigger_than_formatted)),
                context.getString(R.string.distance_label_formatted_with_city),
                context.getString(R.string.distance_label_formatted_with_city_and_postal_code),
                context.getString(R.string.distance_label_formatted_with_near));
    }

    /**
     * Builds a presenter driven by a string to string search map and a tracking object, without
     * the location or saved search collaborators that AdsSearchPresenter gets.
     */
    GenericAdsSearchPresenter<Map<String, String>> createMapAdsSearchPresenter(
            GenericAdsSearchPresenter.Ui view,
            Map<String, String> searchMap, AdsListXitiTrack xitiTrack) {
        return new MapAdsSearchPresenter(createAdsSearch(), searchMap, xitiTrack, view,
                createAdListItemViewModelMapper(), createUiScheduler(), createIoScheduler());
    }

    public AdsDetailsSearchPresenter createAdsDetailsSearchPresenter(
            AdsDetailsSearchPresenter.Ui view, AdViewModelMapper adViewModelMapper,
            FilteredSearch filteredSearch) {
        return new AdsDetailsSearchPresenter(createAdsSearch(), view, adViewModelMapper::map,
                createUiScheduler(), createIoScheduler(), filteredSearch);
    }

    /**
     * The context parameter shadows the field: the caller's weak reference goes to the tracking
     * agent and contact use case, while other collaborators use the locator's own context.
     */
    public AdDetailPresenter createAdDetailPresenter(WeakReference<Context> context,
            AdDetailPresenter.Ui adDetailView, Long adId, AdViewModelMapper adViewModelMapper,
            ListAdModelMapper listAdModelMapper) {

        ErrorTracking exceptionTracking = getExceptionTracking();

        // Unlike the other factories here, this argument list passes the io scheduler before the
        // ui scheduler.
        return new AdDetailPresenter(createAdDetailSearch(), adDetailView, adId,
                adViewModelMapper::map, listAdModelMapper::toFavoriteAd, favoritesInteractor,
                createGetAdVisitsCountUseCase(), createAdDetailTrackingAgent(context),
                exceptionTracking, createContactUseCase(context),
                createIoScheduler(), createUiScheduler());
    }

    private ContactUseCase createContactUseCase(WeakReference<Context> context) {
        // Delegates to the ContactObjectLocator singleton instead of building the use case here.
        return ContactObjectLocator.getInstance().createContactUseCase(context);
    }

    public SearchesPresenter createSearchesPresenter(SearchesPresenter.Ui view) {
        // Shares the createSearchesUseCase wiring with AdsSearchPresenter, so both read the same
        // static memory, disk and API search sources.
        return new SearchesPresenter(createSearchesUseCase(), view,
                VibboAuthSession.getVibboAuthSession(context));
    }

    /**
     * Always resolves under the internal files directory, unlike getCacheFile, which may choose
     * external storage.
     */
    private File getFilesCacheFile(String fileName) {
        return new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
    }
}
