package com.oblera.domain.search;

import java.util.List;

/**
 * One page of a search: its ads, the total count of the search and the token of the next page.
 */
public class AdsSearchResult {

  private final List<Ad> ads;
  private final long total;
  private final String token;

  public AdsSearchResult(List<Ad> ads, long total, String token) {
    this.ads = ads;
    this.total = total;
    this.token = token;
  }

  public List<Ad> getAds() {
    return ads;
  }

  public long getTotal() {
    return total;
  }

  public String getToken() {
    return token;
  }
}
