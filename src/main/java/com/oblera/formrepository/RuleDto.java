/*
 * Holds a field name and its list of ClauseDto entries, read by Gson from the field and clauses
 * keys.
 */
package com.oblera.formrepository;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleDto {

    @SerializedName("field")
    private String field;

    @SerializedName("clauses")
    private List<ClauseDto> clauses;

    public String getField() {
        return field;
    }

    public List<ClauseDto> getClauses() {
        return clauses;
    }

}
