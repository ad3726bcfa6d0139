package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a field's data list as parsed from JSON.
 */
public class DataItemDto {

    @SerializedName("value")
    private String value;

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
