/*
 * Fetches ad search pages and single ad details over the REST interface and adapts them for the
 * search repository. A search page passes through getSearchCall, which copies each found ad's
 * distance into the ad itself. It then goes through a five-second timeout with up to three retries
 * in getSearchObservable, and getFilteredAds finally marks it fresh. Detail lookups follow the
 * same timeout and retry path before getAdDetail marks them fresh. The two populate methods have
 * empty bodies, and the class keeps no state besides the REST interface.
 */
package com.oblera.domain.search.repositories.sources.networkAPI;

import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.FoundAdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;
import com.oblera.domain.search.repositories.sources.AdsRequest;
import com.oblera.domain.search.repositories.sources.AdsSearchDataSource;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdsSearchAPI implements AdsSearchDataSource {

    /**
     * Seconds allowed per attempt; the timeout sits before retry, so an attempt that times out is
     * retried like any other error.
     */
    private static final long TIMEOUT = 5;

    private final AdsSearchRest adsSearchRest;

    public AdsSearchAPI(AdsSearchRest adsSearchRest) {
        this.adsSearchRest = adsSearchRest;
    }

    @SuppressWarnings({"Convert2Diamond", "Guava"})
    private Observable<SearchMixedAdsResponseDTO> getSearchCall(final AdsRequest request) {
        // Both values are read once, when the Observable is assembled, so every retry resends the
        // same fields and token.
        final Map<String, String> searchFields = request.getSearch().getSearchFieldsMap();
        final String token = request.getToken();

        // Copies each found ad's distance into the ad itself, then rebuilds the page with those items
        return adsSearchRest
                .getFilteredMixedAds(searchFields, token)
                .flatMap(response -> {
                    // The list is emitted only after every item of the page has been mapped; a
                    // page with no items yields an empty list, and the page is still rebuilt.
                    return Observable
                            .fromIterable(response.getItems())
                            .map(foundAd -> {
                                AdDto ad = foundAd.item();

                                AdDto adWithDistance = new AdDto.Builder()
                                        .from(ad)
                                        .setDistance(foundAd.getDistance())
                                        .build();

                                return new FoundAdDto(foundAd.getDistance(), adWithDistance);
                            })
                            .toList()
                            .toObservable();
                },
                (paged, adsListWithDistance) -> {
                    // The flatMap result selector pairs the original page with the rebuilt list,
                    // so the other page fields come through the builder's from while only the
                    // items are replaced.
                    return new SearchMixedAdsResponseDTO.Builder()
                            .from(paged)
                            .setItems(adsListWithDistance)
                            .build();
                });
    }

    /**
     * retry(3) resubscribes after an error up to three times, so a failing lookup makes at most
     * four requests, each limited to TIMEOUT seconds on the io scheduler; the id is sent as its
     * decimal string, e.g. 42 becomes "42".
     */
    private Observable<AdDto> getDetailSearchCall(final Long id) {
        return adsSearchRest
                .getAdDetail(String.valueOf(id))
                .timeout(TIMEOUT, TimeUnit.SECONDS, Schedulers.io())
                .retry(3);
    }

    private Observable<SearchMixedAdsResponseDTO> getSearchObservable(final AdsRequest request) {
        return getSearchCall(request)
                .timeout(TIMEOUT, TimeUnit.SECONDS, Schedulers.io())
                .retry(3);
    }

    @Override
    public Observable<AdDto> getAdDetail(final Long listId) {
        return getDetailSearchCall(listId)
                .map(response -> {
                    return new AdDto.Builder()
                            .from(response)
                            .setDistance(response.getDistance())
                            .setFresh(true)
                            .build();
                });
    }

    @Override
    public void populateAdDetail(AdDto ad) {

    }

    @SuppressWarnings("Convert2Diamond")
    @Override
    public Observable<SearchMixedAdsResponseDTO> getFilteredAds(final AdsRequest request) {
        // With no search there is no request; the returned Observable completes without emitting
        // anything.
        if (null == request.getSearch()) {
            return Observable.empty();
        }
        return getSearchObservable(request)
                .map(response -> {
                    // Every page that survives the timeout and retries is marked fresh before it
                    // reaches the caller.
                    return new SearchMixedAdsResponseDTO.Builder()
                            .from(response)
                            .setFresh(true)
                            .build();
                });
    }

    @Override
    public void populateFilteredAds(AdsRequest request, SearchMixedAdsResponseDTO newPage) {

    }
}
