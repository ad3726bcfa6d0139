package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import io.reactivex.functions.Function;

public final class FilteredSearchMapper implements Function {
  public static final FilteredSearchMapper INSTANCE = new FilteredSearchMapper();

  private FilteredSearchMapper() {
  }

  /**
   * Normalizes the ad type in place and returns the same object, so the caller's search is changed
   * too.
   */
  @Override
  public final Object apply(Object t) throws Exception {
    VibboFilteredSearch it = (VibboFilteredSearch)t;
    AdsSearchPresenter.normalizeAdType(it);
    return it;
  }
}
