/*
 * Gson model for an ad refusal object, holding its "editable" flag and "subject" text; either one
 * stays null when its key is missing from the JSON.
 */
package com.renvivan.vibbo.myads.datasource.api.model;

import com.google.gson.annotations.SerializedName;

public class MyAdRefusedInfo {

    @SerializedName("editable")
    private Boolean editable;
    @SerializedName("subject")
    private String subject;

    public Boolean getEditable() {
        return editable;
    }

    public String getSubject() {
        return subject;
    }
}
