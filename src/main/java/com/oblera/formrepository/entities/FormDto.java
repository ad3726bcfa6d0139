/*
 * Gson-mapped form: id, type, label and action label strings, the top-level fields, and rules that
 * map a string key to a list of ClauseDto.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FormDto {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("label")
    private String label;

    @SerializedName("actionlabel")
    private String actionLabel;

    @SerializedName("fields")
    private List<FieldDto> fields;

    @SerializedName("rules")
    private Map<String, List<ClauseDto>> rules;

    public FormDto() {
        // Defaults to empty strings and to immutable empty collections, so adding to them throws
        // UnsupportedOperationException. Type is not set here and stays null unless the JSON
        // supplies it.
        this("", "", Collections.<FieldDto>emptyList(), Collections.<String, List<ClauseDto>>emptyMap(), "");
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public List<FieldDto> getFields() {
        return fields;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Map<String, List<ClauseDto>> getRules() {
        return rules;
    }

    public String getType() {
        return type;
    }

    public FormDto(String id, String label, List<FieldDto> fields, Map<String, List<ClauseDto>> rules, String actionLabel) {
        this.id = id;
        this.label = label;
        this.fields = fields;
        this.rules = rules;
        this.actionLabel = actionLabel;
    }

    public FormDto(String id, String type, String label, List<FieldDto> fields, Map<String, List<ClauseDto>> rules, String actionLabel) {
        // Delegates the shared fields, then sets type, the one field the five-argument constructor
        // leaves unset.
        this(id, label, fields, rules, actionLabel);
        this.type = type;
    }
}
