/*
 * Looks up favorite ads through the ad search API. The ids are split into batches of 160, and each
 * batch becomes one filtered search on a comma-joined list_id value. Each search follows next-page
 * tokens until no more ads remain. Found DTOs pass through FoundAdMapper into Ad, then through
 * ListAdModelMapper into FavoriteAd. Results from all batches are concatenated, so an empty
 * collection returns an empty list without any request.
 */
package com.pelvoria.segundamano.favorites.dataSources;

import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.oblera.domain.search.Ad;
import com.oblera.domain.search.FoundAdMapper;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.FoundAdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;
import com.oblera.domain.search.repositories.sources.AdsRequest;
import com.oblera.domain.search.repositories.sources.networkAPI.AdsSearchAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavoritesElasticSearchApi implements FavoritesAPI {
    private final AdsSearchAPI searchApi;
    private final ListAdModelMapper adMapper;
    private final FoundAdMapper foundAdMapper;

    public FavoritesElasticSearchApi(AdsSearchAPI searchApi, ListAdModelMapper adMapper, FoundAdMapper foundAdMapper) {
        this.searchApi = searchApi;
        this.adMapper = adMapper;
        this.foundAdMapper = foundAdMapper;
    }

    @Override
    public List<FavoriteAd> fetchFavoriteAds(Collection<String> ids) {
        // Copies the collection into a list because partitionIds needs positional subList access.
        // The batches are views backed by this copy.
        List<List<String>> idsBatches = partitionIds(new ArrayList<>(ids));
        List<FavoriteAd> allFavorites = new ArrayList<>();

        for (List<String> batch : idsBatches) {
            allFavorites.addAll(searchByIds(batch));
        }

        return allFavorites;
    }

    private List<List<String>> partitionIds(List<String> ids) {
        List<List<String>> batches = new ArrayList<>();
        // For 350 ids this gives ranges 0–160, 160–320 and 320–350, so batch sizes are 160, 160
        // and 30.
        for (int i = 0; i < ids.size(); i += 160) {
            int end = Math.min(i + 160, ids.size());
            batches.add(ids.subList(i, end));
        }
        return batches;
    }

    private List<FavoriteAd> searchByIds(List<String> ids) {
        String joinedIds = joinIds(ids);
        Map<String, String> filters = new HashMap<>();
        filters.put("list_id", joinedIds);

            FilteredSearch search = new FilteredSearch(filters);
            // A null page token requests the first page.
            AdsRequest request = new AdsRequest(search, null, false);
            List<FoundAdDto> ads = fetchAllPages(search, request, new ArrayList<>());

            return mapToFavoriteAds(ads);
    }

    /**
     * Turns ["a","b","c"] into "a,b,c". No comma follows the last id, and an empty list gives "".
     */
    private String joinIds(List<String> ids) {
        StringBuilder joinedIds = new StringBuilder();
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            joinedIds.append(id);
            if (iterator.hasNext()) {
                joinedIds.append(",");
            }
        }
        return joinedIds.toString();
    }

    private List<FavoriteAd> mapToFavoriteAds(List<FoundAdDto> dtoList) {
        List<FavoriteAd> result = new ArrayList<>();
        for (FoundAdDto dto : dtoList) {
            AdDto adDTO = dto.item();
            // Each found item is unwrapped to its AdDto, converted to a domain Ad, then to a
            // FavoriteAd, in response order.
            Ad ad = foundAdMapper.apply(adDTO);
            result.add(adMapper.toFavoriteAd(ad));
        }
        return result;
    }

    private List<FoundAdDto> fetchAllPages(FilteredSearch search, AdsRequest request, List<FoundAdDto> allAds) {
        // blockingFirst holds the calling thread until the first response arrives, and any error
        // it raises propagates out of fetchFavoriteAds.
        SearchMixedAdsResponseDTO response = searchApi.getFilteredAds(request).blockingFirst();
        allAds.addAll(response.getItems());

        // Each further page adds one recursive call and appends to the same allAds list, so the
        // stack grows with the number of pages.
        if (response.hasMoreAds()) {
            request = new AdsRequest(search, response.getNextPageToken(), false);
            return fetchAllPages(search, request, allAds);
        }

        return allAds;
    }
}
