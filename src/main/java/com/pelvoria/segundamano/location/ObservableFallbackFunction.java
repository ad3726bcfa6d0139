package com.pelvoria.segundamano.location;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Function to be used to get an alternative observable source in case of error
 */
public final class ObservableFallbackFunction implements Function {
  private final Observable source;

  public ObservableFallbackFunction(Observable anotherSource) {
    this.source = anotherSource;
  }

  @Override
  public final Object apply(Object it) {
    return this.source;
  }
}
