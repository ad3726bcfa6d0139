/*
 * Talks to the favorite-searches API on behalf of the session's user: reading the saved searches,
 * deleting one or all of them, toggling alerts and adding a search. Deletions are subscribed here
 * on the io scheduler, with failures sent to ErrorTracking. Reads, toggles and adds return the
 * stream for the caller to subscribe to. Every method that calls the API except addSearch first
 * checks that the session is logged in.
 */
package com.pelvoria.segundamano.searches.dataSources;

import android.annotation.SuppressLint;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.AddFavoriteSearchResponse;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchMetadata;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchNotifiableBody;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchNotifiableResponse;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchRequestBody;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchesApi;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchesMapper;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

@SuppressLint("RxLeakedSubscription")
public class SearchesApiDatasource implements SearchesDatasource {

    private final FavoriteSearchesApi api;
    private final FavoriteSearchesMapper mapper;
    private final ErrorTracking errorTracking;
    private final VibboAuthSession session;
    private Map<String, AdsSearch> cache;

    public SearchesApiDatasource(FavoriteSearchesApi api, FavoriteSearchesMapper mapper, ErrorTracking errorTracking, VibboAuthSession session) {
        this.api = api;
        this.mapper = mapper;
        this.errorTracking = errorTracking;
        this.session = session;
    }

    @Override
    public Observable<SearchesResultDTO> getSearches() {
        // When logged out, getSearches completes at once with no items instead of failing.
        if(session.isLogged()) {
            // Errors are reported to ErrorTracking and still passed on to the subscriber.
            return api.getUserFavoriteSearches(session.getUserId())
                    .map(mapper)
                    .doOnError(errorTracking::trackError);
        }

        return Observable.empty();
    }

    @Override
    public void clearSearches() {
        if(session.isLogged()) {

            // With no cached searches there is nothing to delete, so no request is made.
            if(cache == null || cache.isEmpty())
                return;

            // Sends one delete request per cached search, merged through flatMap. The first
            // failure is tracked and the rest of the stream is replaced by an empty one.
            // doOnTerminate then clears the cache whether the deletes succeeded or not.
            Observable.fromIterable(cache.values())
                    .subscribeOn(Schedulers.io())
                    .flatMap(item -> api.deleteFavoriteSearch(session.getUserId(), item.getSearchId()))
                    .onErrorResumeNext(throwable -> {
                        errorTracking.trackError(throwable);
                        return Observable.empty();
                    })
                    .doOnTerminate(() -> {
                        if(cache != null)
                            cache.clear();
                    })
                    .subscribe(FavoriteSearchResponseBody -> {

                    }, errorTracking::trackError);
        }
    }

    @Override
    public void saveResults(SearchesResultDTO resultDTO) {
    }

    /**
     * Builds the add request from the search's field map, title, location and alert flag.
     */
    private FavoriteSearchRequestBody buildRequestBody(AdsSearch search) {
        FavoriteSearchRequestBody body = new FavoriteSearchRequestBody();
        body.setFilters(search.getFilteredSearch().getSearchFieldsMap());
        FavoriteSearchMetadata metadata = new FavoriteSearchMetadata();
        metadata.setQuery(search.getSearchTitle());
        metadata.setLocation(search.getSearchLocation());
        body.setMetadata(metadata);
        String filterOrderBy = search.getFilteredSearch().toApiParams().get("sort");
        body.setNotifiable(search.getAlertActive());

        return body;
    }

    @Override
    public void deleteSearch(String id) {

        if(session.isLogged()) {
            // The cache entry is removed only after the server responds. On failure the entry
            // stays and the error is tracked.
            api.deleteFavoriteSearch(session.getUserId(), id)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(favoriteSearchResponseBody -> removeFromCache(id))
                    .subscribe(deleteFavoriteSearchResponseBody -> {
                    }, errorTracking::trackError);
        }
    }

    private void removeFromCache(String id) {
        if ((cache !=null && cache.containsKey(id))) {
            cache.remove(id);
        }
    }

    /**
     * Unlike getSearches, a logged-out call fails with NotLoggedInError instead of completing
     * empty. The request runs only when the caller subscribes.
     */
    public Observable<FavoriteSearchNotifiableResponse> toggleNotifications(String searchId, boolean enable) {
        if(session.isLogged()) {
            FavoriteSearchNotifiableBody body = new FavoriteSearchNotifiableBody();
            body.setNotifiable(enable);

            return api.toggleNotifications(session.getUserId(), searchId, body);
        }
        else
            return Observable.error(new NotLoggedInError());


    }

    /**
     * No login check is made here; the request uses whatever user id the session returns. The
     * response is mapped by an AddFavoriteSearchHandler built with the search that was sent.
     */
    public Single<AdsSearch> addSearch(AdsSearch search) {
        FavoriteSearchRequestBody body = buildRequestBody(search);
        return api.addFavoriteSearch(session.getUserId(), body)
                .map(new AddFavoriteSearchHandler(search));
    }

    /**
     * The add response carries only the filters the server stored, so the saved search is the one
     * that was sent.
     */
    static AdsSearch mapAddedSearch(AdsSearch search, AddFavoriteSearchResponse response) {
        return search;
    }

    /**
     * Delivered through the Observable by toggleNotifications when no user is logged in. It
     * extends Throwable directly.
     */
    public static class NotLoggedInError extends Throwable {

    }
}
