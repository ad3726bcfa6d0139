/*
 * Stateless mapping from a deletion survey response to its id; the private constructor makes
 * INSTANCE the only instance.
 */
package com.pelvoria.segundamano.interlocutors;

import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;

import io.reactivex.functions.Function;

public final class DeletionSurveyFunction implements Function<SubmitDeletionSurveyResponseBody, Integer> {

  public static final DeletionSurveyFunction INSTANCE = new DeletionSurveyFunction();

  private DeletionSurveyFunction() {
  }

  @Override public final Integer apply(SubmitDeletionSurveyResponseBody response) {
    // The presenter filters out null bodies and ids before this runs.
    return response.getId();
  }
}
