/*
 * Entry point for loading one ad's details. It passes the id straight to the agent and returns the
 * agent's stream.
 */
package com.oblera.domain.search;

import io.reactivex.Observable;

public class AdDetailSearch {

  private final AdDetailSearchAgent adsSearchAgent;

  public AdDetailSearch(AdDetailSearchAgent adsSearchAgent) {
    this.adsSearchAgent = adsSearchAgent;
  }

  public Observable<Ad> getAdDetail(long adId) {
    return adsSearchAgent.obtainAdDetail(adId);
  }
}
