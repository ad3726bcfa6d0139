/*
 * Base model for one form input: holds its display settings, current value, selectable data items,
 * validation constraints and loading state, and leaves only the field type to subclasses. Rule
 * results arrive as FieldData through apply, which overwrites only the properties the data
 * actually sets and reports whether anything changed. checkConstraints validates the current
 * value, skipping hidden and disabled fields and optional fields left empty. Identity is the id
 * alone, so equals and hashCode treat two fields with the same id as the same field whatever their
 * state.
 */
package com.oblera.formbuilder.entities;

import com.oblera.formbuilder.entities.constraint.Constraint;
import com.oblera.formbuilder.entities.constraint.NotNullConstraint;

import java.util.ArrayList;
import java.util.List;

public abstract class Field {
    private String id;
    private String display;
    private String label;
    private String hint;
    /**
     * Protected, so subclasses may write it directly, which bypasses the error clearing that
     * setValue does.
     */
    protected String value;
    private List<String> errorMessages;
    protected List<DataItem> dataItems;
    private List<Constraint> constraints;
    private Tooltip tooltip;
    private boolean disabled;
    private boolean loading;
    private boolean loaded;
    private boolean hidden;
    private boolean required;

    /**
     * The display string is upper-cased here, so it must not be null, while setDisplay stores its
     * argument as given; constraints start empty, and the field starts loaded and not loading.
     */
    public Field(String id, String display, String label, String hint, String value, List<DataItem> dataItems,
            Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        this.id = id;
        this.display = display.toUpperCase();
        this.label = label;
        this.hint = hint;
        this.value = value;
        this.errorMessages = new ArrayList<>();
        this.dataItems = dataItems;
        this.constraints = new ArrayList<>();
        this.tooltip = tooltip;
        this.disabled = disabled;
        this.loading = false;
        this.loaded = true;
        this.hidden = hidden;
        this.required = required;
    }

    public Field(String id, String display, String label, String hint, String value, List<DataItem> dataItems,
            List<Constraint> constraints, Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        this(id, display, label, hint, value, dataItems, tooltip, hidden, disabled, required);
        this.constraints = constraints;
        this.required = required;
    }

    /**
     * A constraint never fails on a hidden or disabled field, nor on an optional field with no
     * value; otherwise the current value must pass the check.
     */
    private boolean hasInvalidValue(Constraint constraint) {
        if (hidden || disabled) {
            return false;
        }

        if (!required && !hasValue()) {
            return false;
        }


        return !constraint.check(getValue());
    }

    /**
     * A null property in the data means leave it unchanged. Example: data with label Size and
     * every other property null, applied to a field labelled Color, sets the label and returns
     * true; applying the same data again returns false.
     */
    public boolean apply(FieldData data) {
        boolean changed = false;
        if (data.getLabel() != null && !data.getLabel().equals(this.label)) {
            label = data.getLabel();
            changed = true;
        }

        if (data.getHint() != null && !data.getHint().equals(hint)) {
            hint = data.getHint();
            changed = true;
        }

        if (data.isHidden() != null && hidden != data.isHidden()) {
            hidden = data.isHidden();
            changed = true;
        }

        if (data.isDisabled() != null && disabled != data.isDisabled()) {
            disabled = data.isDisabled();
            changed = true;
        }

        if (data.isRequired() != null && required != data.isRequired()) {
            required = data.isRequired();
            changed = true;
        }

        // New constraints make the old messages stale, so those are cleared before the swap.
        if (data.getConstraints() != null && !data.getConstraints().equals(constraints)) {
            this.cleanErrorMessages();
            constraints = data.getConstraints();
            changed = true;
        }

        // After the list changes, the value may be reset; see cleanValueIfNeeded.
        if (data.getDatalist() != null && !data.getDatalist().equals(dataItems)) {
            dataItems = data.getDatalist();
            changed = true;
            cleanValueIfNeeded(data);
        }

        return changed;
    }

    /**
     * Returns a new list and leaves the stored errorMessages untouched. A required but empty field
     * reports only failing NotNullConstraint messages, so other rules add nothing for a blank
     * input; any other field reports every constraint that hasInvalidValue rejects.
     */
    public List<String> checkConstraints() {
        List<String> errorMessages = new ArrayList<>();

        if (hidden || disabled) {
            return errorMessages;
        }

        if (isRequired() && !hasValue()) {
            for (Constraint constraint : constraints) {
                if (constraint instanceof NotNullConstraint && !constraint.check(value)) {
                    errorMessages.add(constraint.getMessage());
                }
            }
        } else {
            for (Constraint constraint : constraints) {
                if (hasInvalidValue(constraint)) {
                    errorMessages.add(constraint.getMessage());
                }
            }
        }

        return errorMessages;
    }

    public void cleanErrorMessages() {
        errorMessages.clear();
    }

    /**
     * Clears the value to an empty string only when the incoming data carries a null value and the
     * field holds a non-empty one; a non-null incoming value is not copied here. Example: value
     * red plus data with a null value gives an empty value.
     */
    protected void cleanValueIfNeeded(FieldData data) {
        boolean shouldCleanValue = data.getValue() == null
                && value != null
                && !"".equals(value);
        if (shouldCleanValue) value = "";
    }

    @Override
    public boolean equals(Object object) {
        // Only the id is compared, matching hashCode; two fields with different labels but equal
        // ids are equal.
        return object instanceof Field && id.equals(((Field) object).getId());
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    /**
     * Linear search by item value returning the first match, or null when none matches; dataItems
     * must not be null.
     */
    public DataItem getDataItem(String value) {
        for (DataItem dataItem : dataItems) {
            if (dataItem.getValue().equals(value)) {
                return dataItem;
            }
        }

        return null;
    }

    public List<DataItem> getDataItems() {
        return dataItems;
    }

    public String getDisplay() {
        return display;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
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

    public Tooltip getTooltip() {
        return tooltip;
    }

    public String getValue() {
        return value;
    }

    public boolean hasErrorMessages() {
        return errorMessages.size() > 0;
    }

    public boolean hasValue() {
        return getValue() != null && !getValue().isEmpty();
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isEnabled() {
        return !disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isRequired() {
        return required;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    public void setDataItems(List<DataItem> dataItems) {
        this.dataItems = dataItems;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Setting loaded to true also ends loading, and setLoading(true) clears loaded, so these
     * setters never leave both true; setting either to false leaves the other alone.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            this.loading = false;
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            this.loaded = false;
        }
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Existing error messages refer to the old value, so a new value clears them.
     */
    public void setValue(String value) {
        this.value = value;
        this.cleanErrorMessages();
    }

    public abstract FieldType getType();
}
