/*
 * Fetches one ad's details from the search repository and converts the repository result into an
 * Ad with FoundAdMapper. The repository must be non-null.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.repositories.AdsSearchRepository;

import io.reactivex.Observable;

public class AdDetailSearchAgent {

  private final AdsSearchRepository adsSearchRepository;

  public AdDetailSearchAgent(AdsSearchRepository adsSearchRepository) {
    // A null repository fails here rather than at the first getAdDetail call.
    if (adsSearchRepository == null) {
      throw new IllegalArgumentException("AdsSearchRepository can't be null");
    }
    this.adsSearchRepository = adsSearchRepository;
  }

  private Observable<Ad> executeRequest(Long adId) {
    return adsSearchRepository.getAdDetail(adId)
        .map(new FoundAdMapper());
  }

  public Observable<Ad> obtainAdDetail(Long adId) {
    return executeRequest(adId);
  }
}
