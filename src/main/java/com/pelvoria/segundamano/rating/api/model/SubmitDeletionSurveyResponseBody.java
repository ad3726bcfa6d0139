package com.pelvoria.segundamano.rating.api.model;

/**
 * Response type of the deletion-survey POST.
 */
public class SubmitDeletionSurveyResponseBody {

    public Integer getId() {
        throw null;
    }
}
