/*
 * Bundle of property values that a Clause applies to a Field, exposed only through getters. The
 * boxed Boolean and reference members may be null, which Field.apply reads as leave this property
 * as it is; the value is only consulted when a new data list arrives, where null lets the field's
 * value be cleared. Nested FieldData is kept in a map by string key, and remote marks data that
 * came with a remote flag.
 */
package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.constraint.Constraint;

import java.util.List;
import java.util.Map;

public class FieldData {

    private final String label;
    private final String value;
    private final String hint;
    private final List<DataItem> datalist;
    private final Boolean hidden;
    private final Boolean disabled;
    private final Boolean required;
    private final Map<String, FieldData> fields;
    private List<Constraint> constraints;
    private boolean remote;

    public FieldData(String value, String label, String hint, List<DataItem> datalist, Boolean hidden, Boolean disabled,
            Boolean required, Map<String, FieldData> fields, List<Constraint> constraints, boolean remote) {
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.datalist = datalist;
        this.hidden = hidden;
        this.disabled = disabled;
        this.required = required;
        this.fields = fields;
        this.constraints = constraints;
        this.remote = remote;
    }

    public FieldData(String value, String label, String hint, List<DataItem> datalist, Boolean hidden, Boolean disabled,
            Boolean required, Map<String, FieldData> fields, List<Constraint> constraints) {
        // Defaults remote to false.
        this(value, label, hint, datalist, hidden, disabled, required, fields, constraints, false);
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public List<DataItem> getDatalist() {
        return datalist;
    }

    public Map<String, FieldData> getFields() {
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
     * False for both a null and an empty value.
     */
    public boolean hasValue() {
        return null != value && !value.isEmpty();
    }

    public Boolean isDisabled() {
        return disabled;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public boolean isRemote() {
        return remote;
    }

    public Boolean isRequired() {
        return required;
    }
}
