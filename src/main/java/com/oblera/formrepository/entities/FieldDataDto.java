/*
 * Gson-mapped field data: fieldId, label, value and hint strings, a data list, nullable hidden,
 * disabled and required flags, nested FieldDataDto children and constraints. Unlike FieldDto, the
 * flags are Boolean objects and nothing gets a default, so any key missing from the JSON reads as
 * null. ThenDto carries one of these as its data.
 */
package com.oblera.formrepository.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldDataDto {

    @SerializedName("fieldid")
    private String fieldId;

    @SerializedName("label")
    private String label;

    @SerializedName("value")
    private String value;

    @SerializedName("hint")
    private String hint;

    @SerializedName("datalist")
    private List<DataItemDto> dataList;

    @SerializedName("hidden")
    private Boolean hidden;

    @SerializedName("disabled")
    private Boolean disabled;

    @SerializedName("required")
    private Boolean required;

    @SerializedName("fields")
    private List<FieldDataDto> fields;

    @SerializedName("constraints")
    private List<ConstraintDto> constraints;

    /**
     * Leaves every field null; Gson fills in only the keys present in the JSON.
     */
    public FieldDataDto() {
    }

    public List<ConstraintDto> getConstraints() {
        return constraints;
    }

    public List<DataItemDto> getDataList() {
        return dataList;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<FieldDataDto> getFields() {
        return fields;
    }

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the boxed flag, which may be null. Unboxing it straight into a boolean would then
     * throw a NullPointerException; the same holds for isHidden and isRequired.
     */
    public Boolean isDisabled() {
        return disabled;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public Boolean isRequired() {
        return required;
    }

    /**
     * Setters exist for every field except fieldId, required and fields, so those three are fixed
     * after construction or deserialization.
     */
    public void setConstraints(List<ConstraintDto> constraints) {
        this.constraints = constraints;
    }

    public void setDataList(List<DataItemDto> dataList) {
        this.dataList = dataList;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets every field but constraints, which stays null until setConstraints is called.
     */
    public FieldDataDto(String fieldId, String label, String value, String hint, List<DataItemDto> dataList, Boolean hidden, Boolean disabled, Boolean required, List<FieldDataDto> fields) {
        this.fieldId = fieldId;
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.dataList = dataList;
        this.hidden = hidden;
        this.disabled = disabled;
        this.required = required;
        this.fields = fields;
    }
}
