/*
 * Holds the operator, id and list of string values that Gson reads from the JSON keys of the same
 * names.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperationDto {

    @SerializedName("operator")
    private String operator;

    @SerializedName("id")
    private String id;

    @SerializedName("value")
    private List<String> value;

    public String getOperator() {
        return operator;
    }

    public String getId() {
        return id;
    }

    public List<String> getValue() {
        return value;
    }
}
