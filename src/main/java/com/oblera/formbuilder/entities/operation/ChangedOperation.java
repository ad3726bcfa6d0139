/*
 * Condition that reports whether a field changed, judged either by a given id or by the field
 * holding a value.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class ChangedOperation implements Operation {

    private final Field field;

    public ChangedOperation(Field field) {
        this.field = field;
    }

    @Override
    public boolean execute(String fieldId) {
        // A non-empty id must name this field; an empty id falls back to treating a non-empty
        // value as a change.
        if (!fieldId.isEmpty()) {
            return fieldId.equals(field.getId());
        }
        return !field.getValue().isEmpty();
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public String getId() {
        return field.getId();
    }
}
