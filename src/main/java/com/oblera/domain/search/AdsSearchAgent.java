/*
 * Runs an ad search. obtainAds packs the filters, query and refresh flag into one AdsRequest, and
 * the repository returns a raw response. Each response becomes an AdsSearchResult: its ads come
 * from mapping every item through FoundAdMapper, and its total count and next-page token come from
 * the response itself.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.repositories.AdsSearchRepository;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.oblera.domain.search.repositories.dto.FoundAdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;
import com.oblera.domain.search.repositories.sources.AdsRequest;

import io.reactivex.Observable;

import java.util.List;

public class AdsSearchAgent {

  private final AdsSearchRepository adsSearchRepository;

  public AdsSearchAgent(AdsSearchRepository adsSearchRepository) {
    if (adsSearchRepository == null) {
      throw new IllegalArgumentException("AdsSearchRepository can't be null");
    }
    this.adsSearchRepository = adsSearchRepository;
  }

  private Observable<AdsSearchResult> executeRequest(final AdsRequest adsRequest) {
    // flatMap with a result selector pairs each response with the list built from it, so the page
    // metadata and its ads stay together. For example, a response with 3 items and a total of 40
    // gives a result of 3 ads with total 40.
    return this.adsSearchRepository.getAds(adsRequest)
        .flatMap(this::getListObservable, this::getAdsSearchResult);
  }

  private AdsSearchResult getAdsSearchResult(SearchMixedAdsResponseDTO searchMixedAdsResponseDTO,
      List<Ad> ads
  ) {
    return new AdsSearchResult(ads, searchMixedAdsResponseDTO.getTotalItems(),
        searchMixedAdsResponseDTO.getNextPageToken());
  }

  private Observable<List<Ad>> getListObservable(
      SearchMixedAdsResponseDTO searchMixedAdsResponseDTO) {
    // toList emits one list only after every item is mapped. An empty items list gives an empty ad
    // list, not a missing emission.
    return Observable.fromIterable(searchMixedAdsResponseDTO.getItems())
        .map(FoundAdDto::item)
        .map(new FoundAdMapper())
        .toList()
        .toObservable();
  }

  public Observable<AdsSearchResult> obtainAds(FilteredSearch filteredSearch,
      String throttledQuery, boolean refresh
  ) {
    return executeRequest(new AdsRequest(filteredSearch, throttledQuery, refresh));
  }
}
