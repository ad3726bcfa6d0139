/*
 * Gson-mapped form field: id, label, hint, type and display strings, an untyped value, nested
 * child fields, sizes, a data list, constraints, three boolean flags and a tooltip. The no-arg
 * constructor gives every field except tooltip a non-null default. So keys missing from the JSON
 * read as empty strings, empty lists or false, while tooltip reads as null.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;
import com.oblera.formbuilder.entities.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class FieldDto {

    @SerializedName("id")
    private String id;

    @SerializedName("label")
    private String label;

    @SerializedName("hint")
    private String hint;

    @SerializedName("type")
    private String type;

    @SerializedName("display")
    private String display;

    /**
     * Declared as Object so any JSON shape can be held. Gson maps a JSON object to a map, an array
     * to a list and a number to a Double.
     */
    @SerializedName("value")
    private Object value;

    @SerializedName("fields")
    private List<FieldDto> fields;

    @SerializedName("sizes")
    private List<SizeDto> sizes;

    @SerializedName("datalist")
    private List<DataItemDto> dataList;

    @SerializedName("constraints")
    private List<ConstraintDto> constraints;

    @SerializedName("hidden")
    private boolean hidden;

    @SerializedName("disabled")
    private boolean disabled;

    @SerializedName("required")
    private boolean required;

    @SerializedName("tooltip")
    private Tooltip tooltip;

    public FieldDto() {
        this.id = "";
        this.label = "";
        this.hint = "";
        this.type = "";
        this.display = "";
        this.value = "";
        this.fields = new ArrayList<>();
        this.sizes = new ArrayList<>();
        this.dataList = new ArrayList<>();
        this.constraints = new ArrayList<>();
        hidden = false;
        disabled = false;
        required = false;
    }

    public List<ConstraintDto> getConstraints() {
        return constraints;
    }

    public List<DataItemDto> getDataList() {
        return dataList;
    }

    public String getDisplay() {
        return display;
    }

    public List<FieldDto> getFields() {
        return fields;
    }

    public String getHint() {
        return hint;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<SizeDto> getSizes() {
        return sizes;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String getValueString() {
        // Any value that is not a String gives an empty string rather than its text. That covers a
        // number, a list, a map and null, since instanceof is false for null.
        if (value instanceof String) {
            return (String) value;
        } else return "";
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Only dataList, fields, sizes and tooltip have setters; the strings, constraints and flags
     * are fixed once built.
     */
    public void setDataList(List<DataItemDto> dataList) {
        this.dataList = dataList;
    }

    public void setFields(List<FieldDto> fields) {
        this.fields = fields;
    }

    public void setSizes(List<SizeDto> sizes) {
        this.sizes = sizes;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Chains to the no-arg constructor first, so the lists start empty and the flags false before
     * the given strings are set.
     */
    public FieldDto(String id, String label, String hint, String type, String display, String value) {
        this();
        this.id = id;
        this.label = label;
        this.hint = hint;
        this.type = type;
        this.display = display;
        this.value = value;
    }

    /**
     * Does not chain to the no-arg constructor, so any list passed as null stays null, and tooltip
     * is null.
     */
    public FieldDto(String id, String label, String hint, String type, String display, String value, List<FieldDto> fields, List<SizeDto> sizes, List<DataItemDto> dataList, List<ConstraintDto> constraints, boolean hidden, boolean disabled, boolean required) {
        this.id = id;
        this.label = label;
        this.hint = hint;
        this.type = type;
        this.display = display;
        this.value = value;
        this.fields = fields;
        this.sizes = sizes;
        this.dataList = dataList;
        this.constraints = constraints;
        this.hidden = hidden;
        this.disabled = disabled;
        this.required = required;
    }
}
