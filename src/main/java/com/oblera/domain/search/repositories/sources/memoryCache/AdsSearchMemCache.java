/*
 * Keeps ad search results and single ads in memory, with a freshness window of 15 minutes by
 * default. populateFilteredAds merges a page into the stored result for its search and then stores
 * each ad alone. getFilteredAds and getAdDetail rebuild stored entries with a fresh flag computed
 * against the current time. Results are keyed by the search's hash code, so pages of one search
 * accumulate in one entry.
 */
package com.oblera.domain.search.repositories.sources.memoryCache;

import com.oblera.crossdomain.time.SystemTimeProvider;
import com.oblera.crossdomain.time.TimeProvider;
import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.FoundAdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;
import com.oblera.domain.search.repositories.sources.AdsRequest;
import com.oblera.domain.search.repositories.sources.AdsSearchDataSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdsSearchMemCache implements AdsSearchDataSource {

    private static final long DEFAULT_TTL = TimeUnit.MINUTES.toMillis(15);

    private final TimeProvider timeProvider;
    private final long ttl;
    /**
     * Each value holds all pages stored so far for one search, together with the token of the next
     * page.
     */
    private Map<Integer, SearchMixedAdsResponseDTO> mixedAdsResponseDTOMap;
    private Map<Long, AdDto> adDtoMap;

    /**
     * Appends the new page's items to the cached response in place and returns it, or returns null
     * when nothing is cached; a cached response without a list is first rebuilt with an empty
     * ArrayList.
     */
    private SearchMixedAdsResponseDTO addItemsToCachedAds(SearchMixedAdsResponseDTO newAdsDto, SearchMixedAdsResponseDTO foundAdDto) {
        if(foundAdDto != null) {
            if (foundAdDto.getItems() == null) {
                foundAdDto = new SearchMixedAdsResponseDTO.Builder()
                        .from(foundAdDto)
                        .setItems(new ArrayList<>())
                        .build();
            }
            foundAdDto.getItems().addAll(newAdsDto.getItems());
        }
        return foundAdDto;
    }

    public static Builder builder() {
        return new Builder();
    }

    private AdDto createAdFromAd(AdDto source) {
        return new AdDto.Builder()
                .from(source)
                .setFresh(isFresh(source.getLastUpdate()))
                .build();
    }

    private Observable<SearchMixedAdsResponseDTO> getAdsFromCache(final AdsRequest request) {
        return Observable.just(request)
                .flatMap(adsRequest -> {
                    SearchMixedAdsResponseDTO adsFromCache = mixedAdsResponseDTOMap.get(getKeyFromRequest(adsRequest));

                    if(adsFromCache != null) {
                        // A request carrying the cached next-page token asks for the page after
                        // the last one cached, so nothing is emitted.
                        if (adsFromCache.getNextPageToken() != null && adsFromCache.getNextPageToken().equals(request.getToken())) {
                            return Observable.empty();
                        }

                        // Otherwise the whole accumulated result is emitted with fresh recomputed
                        // from its lastUpdated.
                        return Observable.just(new SearchMixedAdsResponseDTO.Builder()
                                .from(adsFromCache)
                                .setFresh(isFresh(adsFromCache.getLastUpdated()))
                                .build());
                    }

                    return Observable.empty();
                });
    }

    private int getKeyFromRequest(AdsRequest request) {
        return request.getSearch().hashCode();
    }

    /**
     * With the default ttl of 900000 ms, an entry stored 600000 ms ago is fresh, while one stored
     * exactly 900000 ms ago is stale because the comparison is strict.
     */
    private boolean isFresh(long lastUpdate) {
        return timeProvider.getTime() - lastUpdate < ttl;
    }

    private void populateItemsMap(SearchMixedAdsResponseDTO foundAdsDto) {
        if (foundAdsDto != null && foundAdsDto.getItems() != null && !foundAdsDto.getItems().isEmpty()) {
            for (FoundAdDto foundAd : foundAdsDto.getItems()) {
                populateAdDetail(foundAd.item());
            }
        }
    }

    private void populateSearchesMap(AdsRequest request, SearchMixedAdsResponseDTO foundAdsDto) {
        int key = getKeyFromRequest(request);

        // A null token marks a first page, so cached pages for this search are not looked up and
        // get replaced rather than extended.
        SearchMixedAdsResponseDTO cachedMixedAdsDto = addItemsToCachedAds(foundAdsDto,
                request.getToken() == null ? null : mixedAdsResponseDTOMap.get(key));

        // With nothing cached for this search, or for a first page, the new response is stored as
        // it is.
        SearchMixedAdsResponseDTO cachedDto = cachedMixedAdsDto == null
                ? foundAdsDto
                : cachedMixedAdsDto;

        // totalItems and hasMoreAds come from the newest page, while items come from the merged
        // list; for example, 20 cached items plus a 20-item second page store 40 items with the
        // second page's token.
        SearchMixedAdsResponseDTO.Builder builder = new SearchMixedAdsResponseDTO.Builder()
                .from(foundAdsDto)
                .setItems(cachedDto.getItems())
                .setToken(foundAdsDto.getNextPageToken());

        long currentTime = timeProvider.getTime();
        builder.setLastUpdated(currentTime);
        builder.setFresh(isFresh(currentTime));

        SearchMixedAdsResponseDTO dtoForMap = builder.build();

        mixedAdsResponseDTOMap.put(key, dtoForMap);
    }

    @Override
    public Observable<AdDto> getAdDetail(Long listId) {
        return Observable.just(listId)
                .filter(id -> adDtoMap.containsKey(id))
                .map(id -> adDtoMap.get(id))
                .map(this::createAdFromAd);
    }

    @Override
    public Observable<SearchMixedAdsResponseDTO> getFilteredAds(AdsRequest request) {
        return request == null ? Observable.empty() :
                Observable.just(request)
                    .filter(adsRequest -> adsRequest != null)
                    .flatMap(adsRequest -> {
                        if (adsRequest != null) {
                            if (!adsRequest.isRefresh()) {
                                return getAdsFromCache(adsRequest);
                            } else {
                                // A refresh drops the stored result and emits nothing, so the next
                                // populate for this search stores only the new page.
                                mixedAdsResponseDTOMap.remove(getKeyFromRequest(adsRequest));
                            }
                        }

                        return Observable.empty();
                    });
    }

    @Override
    public void populateAdDetail(AdDto ad) {
        if (ad != null) {
            AdDto.Builder adBuilder = new AdDto.Builder().from(ad);
            adBuilder.setLastUpdate(timeProvider.getTime());
            adDtoMap.put(ad.getListId(), adBuilder.build());
        }
    }

    @Override
    public void populateFilteredAds(AdsRequest request, SearchMixedAdsResponseDTO foundAdsDto) {
        // foundAdsDto must not be null here, since populateSearchesMap copies from it
        // unconditionally.
        populateSearchesMap(request, foundAdsDto);
        populateItemsMap(foundAdsDto);
    }

    private AdsSearchMemCache(TimeProvider timeProvider, long ttl) {
        this.timeProvider = timeProvider;
        this.ttl = ttl;
        this.mixedAdsResponseDTOMap = new LinkedHashMap<>();
        this.adDtoMap = new LinkedHashMap<>();
    }

    public static final class Builder {

        private TimeProvider timeProvider;
        private long ttl = DEFAULT_TTL;

        private Builder() {
        }

        public AdsSearchMemCache build() {
            if (this.timeProvider == null) {
                this.timeProvider = new SystemTimeProvider();
            }

            return new AdsSearchMemCache(timeProvider, ttl);
        }

        /**
         * A time provider may be set only once and never to null; any later call throws.
         */
        public Builder timeProvider(TimeProvider timeProvider) {
            if (timeProvider == null) {
                throw new IllegalArgumentException("TimeProvider must not be null");
            }

            if (this.timeProvider != null) {
                throw new IllegalArgumentException("TimeProvider already set.");
            }

            this.timeProvider = timeProvider;
            return this;
        }

        public Builder ttl(long ttl) {
            this.ttl = ttl;
            return this;
        }
    }
}
