/*
 * Holds the list of causes that Gson parses from the "causes" array of a JSON error body.
 */
package com.renvivan.vibbo.user.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class RetrofitResponseError {

    /**
     * Starts as an empty list, so it stays non-null when the JSON omits the key.
     */
    @SerializedName("causes")
    private List<ResponseErrorItem> causes = new ArrayList<ResponseErrorItem>();


    /**
     *
     * @return
     * The list of causes
     */
    public List<ResponseErrorItem> getCauses() {
        return causes;
    }

    /**
     *
     * @param causes
     * The causes
     */
    public void setCauses(List<ResponseErrorItem> causes) {
        this.causes = causes;
    }
}
