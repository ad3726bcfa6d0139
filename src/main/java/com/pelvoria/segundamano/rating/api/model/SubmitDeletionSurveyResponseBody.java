/*
 * Reply to the deletion-survey POST; Gson fills only its id.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class SubmitDeletionSurveyResponseBody {

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
