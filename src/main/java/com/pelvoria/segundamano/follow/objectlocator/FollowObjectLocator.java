/*
 * Builds and wires the follow feature's objects from one process-wide locator that hands out
 * presenters, use cases, repositories and data sources. Each is built fresh per call, except the
 * REST client and the in-memory follow cache, which are created once and reused. A presenter
 * request walks down the chain: createFollowingPresenter builds a use case over a repository that
 * combines the shared cache, an API data source and a five-second time-to-live. All network data
 * sources share one FollowersRest over a Retrofit service on the API gateway URL. Presenters get
 * the io scheduler for work and the Android main-thread scheduler for results.
 */
package com.pelvoria.segundamano.follow.objectlocator;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.common.rest.headers.RequestHeadersImpl;
import com.pelvoria.segundamano.common.rest.provider.RetrofitRestProvider;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.follow.datasource.FollowUserDataSource;
import com.pelvoria.segundamano.follow.datasource.FullFollowDataSource;
import com.pelvoria.segundamano.follow.datasource.TimeToLive;
import com.pelvoria.segundamano.follow.datasource.api.FollowUserApiDataSource;
import com.pelvoria.segundamano.follow.datasource.api.FollowersApiListDatasource;
import com.pelvoria.segundamano.follow.datasource.api.FollowingApiListDatasource;
import com.pelvoria.segundamano.follow.datasource.cache.EmptyDataSource;
import com.pelvoria.segundamano.follow.datasource.cache.FollowersMemCacheDataSource;
import com.pelvoria.segundamano.follow.navigator.FollowersAdsListNavigator;
import com.pelvoria.segundamano.follow.navigator.FollowingAdsListNavigator;
import com.pelvoria.segundamano.follow.presenter.FollowAdsListNavigation;
import com.pelvoria.segundamano.follow.presenter.FollowListPresenter;
import com.pelvoria.segundamano.follow.presenter.FollowUserPresenter;
import com.pelvoria.segundamano.follow.repository.FollowListRepositoryImpl;
import com.pelvoria.segundamano.follow.rest.FollowRetrofitService;
import com.pelvoria.segundamano.follow.rest.FollowersRest;
import com.pelvoria.segundamano.follow.usecase.FollowListUseCase;
import com.pelvoria.segundamano.follow.usecase.FollowListUseCaseImpl;
import com.pelvoria.segundamano.follow.usecase.FollowUserInteractor;
import com.pelvoria.segundamano.follow.usecase.FollowUserInteractorImpl;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.oblera.domain.messaging.base.time.SystemTimeProvider;
import com.renvivan.vibbo.user.auth.ApiGatewayInterceptor;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowObjectLocator {

    private final Context context;

    private VibboAuthSession authSession;
    /**
     * Static, so one REST client is shared by every data source the locator builds; it is set
     * lazily in getFollowersRest.
     */
    private static FollowersRest followersRest;
    private static FollowObjectLocator instance;
    /**
     * One in-memory cache per locator, and, with the singleton, effectively one per process. The
     * following repository and the follow interactor both receive this same object.
     */
    private FullFollowDataSource followDataSource;

    /**
     * The session is read once here, and this same object later goes to FollowersRest and to the
     * gateway interceptor.
     */
    private FollowObjectLocator(final Context context) {
        this.context = context;
        authSession = VibboAuthSession.getVibboAuthSession(context);
    }

    /**
     * Lazy singleton: the first caller's context is reduced to its application context, so
     * contexts passed by later callers are ignored and no screen context is held.
     */
    public static synchronized FollowObjectLocator getInstance(final Context context) {
        if (instance == null) {
            instance = new FollowObjectLocator(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized on the locator so that concurrent first calls build the client only once.
     */
    private synchronized FollowersRest getFollowersRest() {
        if (followersRest == null) {
            followersRest = new FollowersRest(authSession, createFollowRetrofitService());
        }
        return followersRest;
    }

    /**
     * Each call builds a new Retrofit service with "v1" request headers, the gateway interceptor
     * carrying the auth session, and a ChuckInterceptor on the application context.
     */
    private FollowRetrofitService createFollowRetrofitService() {
        final RequestHeadersImpl mHeaders = new RequestHeadersImpl("v1");
        final RetrofitRestProvider mProvider = new RetrofitRestProvider(Constants.apiGatewayUrl, mHeaders, new ApiGatewayInterceptor(authSession));
        mProvider.addInterceptor(new ChuckInterceptor(context));
        return mProvider.create(FollowRetrofitService.class);
    }

    private FollowersApiListDatasource createFollowersApiDataSource() {
        return new FollowersApiListDatasource(getFollowersRest());
    }

    private FollowingApiListDatasource createFollowingApiDataSource() {
        return new FollowingApiListDatasource(getFollowersRest());
    }

    private FollowUserDataSource createFollowUserDataSource() {
        return new FollowUserApiDataSource(getFollowersRest());
    }

    /**
     * Created on first use from the system clock and the User for the stored context, then
     * returned unchanged on later calls.
     */
    private FullFollowDataSource getFollowersCacheDataSource() {
        if (followDataSource == null) {
            followDataSource = new FollowersMemCacheDataSource(new SystemTimeProvider(), User.getUser(context));
        }
        return followDataSource;
    }

    /**
     * Followers lists get an EmptyDataSource in the cache slot, so unlike following lists they
     * don't use the shared follow cache.
     */
    private FollowListRepositoryImpl createFollowersRepository() {
        return new FollowListRepositoryImpl(new EmptyDataSource(), createFollowersApiDataSource(), createTimeToLive());
    }

    public FollowListRepositoryImpl createFollowingRepository() {
        return new FollowListRepositoryImpl(getFollowersCacheDataSource(), createFollowingApiDataSource(), createTimeToLive());
    }

    public FollowListUseCase createFollowingUseCase() {
        return new FollowListUseCaseImpl(createFollowingRepository());
    }

    public FollowListUseCase createFollowersUseCase() {
        return new FollowListUseCaseImpl(createFollowersRepository());
    }

    /**
     * A new five-second lifetime on the system clock for each call, so every repository and
     * interactor gets its own instance.
     */
    private TimeToLive createTimeToLive() {
        return new TimeToLive(TimeUnit.SECONDS, 5L, new SystemTimeProvider());
    }

    private ErrorTracking createUserErrorTracking() {
        return new ExceptionTrackingImpl();
    }

    private ErrorTracking createErrorTracking() {
        return new ExceptionTrackingImpl();
    }

    /**
     * Pairs the API data source with the same cache the following repository reads, under its own
     * five-second lifetime.
     */
    public FollowUserInteractor createFollowUserInteractor() {
        return new FollowUserInteractorImpl(createFollowUserDataSource(), getFollowersCacheDataSource(), createTimeToLive());
    }

    public FollowUserPresenter createFollowUserPresenter(FollowUserPresenter.Ui ui) {
        return new FollowUserPresenter(createFollowUserInteractor(), Schedulers.io(), AndroidSchedulers.mainThread(), ui, createUserErrorTracking());
    }

    /**
     * The following and followers presenters differ only in use case and navigator, and each call
     * yields a fresh presenter for the given user id.
     */
    public FollowListPresenter createFollowingPresenter(FollowListPresenter.Callback callback, long userId) {
        return new FollowListPresenter(createFollowingUseCase(), userId, Schedulers.io(), AndroidSchedulers.mainThread(), callback, createFollowingNavigator(), createErrorTracking());
    }

    public FollowListPresenter createFollowersPresenter(FollowListPresenter.Callback callback, long userId) {
        return new FollowListPresenter(createFollowersUseCase(), userId, Schedulers.io(), AndroidSchedulers.mainThread(), callback, createFollowersNavigator(), createErrorTracking());
    }

    private FollowAdsListNavigation createFollowersNavigator() {
        return new FollowersAdsListNavigator(context);
    }

    private FollowAdsListNavigation createFollowingNavigator() {
        return new FollowingAdsListNavigator(context);
    }
}
