/*
 * Turns a SearchParams reply into a filtered search by passing a fresh empty LinkedHashMap and its
 * params to Utils.createFilteredSearchFromFilters. The shared instance is the only one, and input
 * that is not a SearchParams throws ClassCastException.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.models.SearchParams;

import java.util.LinkedHashMap;

import rx.functions.Func1;

public final class SemanticSearchParamsMapper implements Func1 {
   public static final SemanticSearchParamsMapper instance = new SemanticSearchParamsMapper();

   private SemanticSearchParamsMapper() {}

   @Override
   public final Object call(Object searchParams) {
      return Utils.createFilteredSearchFromFilters(
								          new LinkedHashMap(), ((SearchParams)searchParams)
								              .getParams()
								  );
   }
}
