/*
 * Fetches the app-index URL for a search from the REST service, maps the response to its URL
 * string and turns it into a relative path. The RxJava 2 stream is converted to an RxJava 1
 * Observable for its callers.
 */
package com.pelvoria.segundamano.ads.appindexing;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.oblera.domain.messaging.base.api.RestBuilder;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import rx.Observable;

public class ApiAppIndexingDataSource implements  AppIndexingDataSource{
    private final AppIndexingService service;

    public ApiAppIndexingDataSource(RestBuilder restBuilder) {
        this.service = restBuilder.build(AppIndexingService.class);
    }

    @Override
    public Observable<String> fetchAppIndexUrl(VibboFilteredSearch search) {
        // replaceAll treats Constants.wwwUrl as a regular expression; GoogleAppIndexWrapper adds
        // the same prefix back when it builds the action.
        return RxJavaInterop.toV1Observable(
                service.getUrlFromSearch(search.toApiParams())
                        .map(UrlResponseMapper.INSTANCE)
                .map(url -> ((String) url).replaceAll(Constants.wwwUrl, "")), BackpressureStrategy.LATEST);
    }
}
