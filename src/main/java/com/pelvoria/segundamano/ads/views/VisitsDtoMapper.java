/*
 * RxJava function shared through the single INSTANCE that casts each input to VisitsDTO and emits
 * its getCount value.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.VisitsDTO;

import io.reactivex.functions.Function;

public final class VisitsDtoMapper implements Function {
  public static final VisitsDtoMapper INSTANCE = new VisitsDtoMapper();

  private VisitsDtoMapper() {
  }

  @Override
  public final Object apply(Object t) {
    return ((VisitsDTO) t).getCount();
  }
}
