/*
 * RxJava function shared through the single INSTANCE, since the constructor is private; it casts
 * each input to VibboFilteredSearch, so any other input type fails with ClassCastException.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import io.reactivex.functions.Function;

public final class FilteredSearchMapper implements Function {
  public static final FilteredSearchMapper INSTANCE = new FilteredSearchMapper();

  private FilteredSearchMapper() {
  }

  /**
   * Returns the search with its ad type normalized by AdsSearchPresenter.normalizeAdType.
   */
  @Override
  public final Object apply(Object t) throws Exception {
    return AdsSearchPresenter.normalizeAdType((VibboFilteredSearch) t);
  }
}
