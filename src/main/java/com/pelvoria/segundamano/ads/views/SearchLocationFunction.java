/*
 * RxJava function that takes each emitted Location, applies it to the search given at construction
 * through AdsSearchPresenter.applyUserLocation, and emits that search.
 */
package com.pelvoria.segundamano.ads.views;

import android.location.Location;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import io.reactivex.functions.Function;

public final class SearchLocationFunction implements Function {
  private final VibboFilteredSearch filteredSearch;

  public SearchLocationFunction(VibboFilteredSearch filteredSearch) {
    this.filteredSearch = filteredSearch;
  }

  @Override
  public final Object apply(Object it) throws Exception {
    VibboFilteredSearch filteredSearch = this.filteredSearch;
    AdsSearchPresenter.applyUserLocation(filteredSearch, (Location) it);
    // Returns the one instance held since construction for every Location, not a new object per
    // emission.
    return filteredSearch;
  }
}
