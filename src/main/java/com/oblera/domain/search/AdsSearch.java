/*
 * Entry point for ad search: it forwards the filters, the query text and the refresh flag to the
 * agent unchanged and returns its stream of results.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.repositories.FilteredSearch;

import io.reactivex.Observable;

public class AdsSearch {

  private final AdsSearchAgent adsSearchAgent;

  public AdsSearch(AdsSearchAgent adsSearchAgent) {
    this.adsSearchAgent = adsSearchAgent;
  }

  public Observable<AdsSearchResult> getAds(FilteredSearch filteredSearch,
      String throttledQuery, boolean refresh
  ) {
    return adsSearchAgent.obtainAds(filteredSearch, throttledQuery, refresh);
  }
}
