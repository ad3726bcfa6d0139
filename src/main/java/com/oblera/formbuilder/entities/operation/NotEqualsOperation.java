/*
 * Condition that holds when the field's current value differs from the fixed string; the id passed
 * to execute is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class NotEqualsOperation implements Operation {

    private final Field field;
    private final String value;

    public NotEqualsOperation(Field field, String value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public boolean execute(String fieldId) {
        // A null field value never equals the stored string, so it makes this condition true.
        return !value.equals(field.getValue());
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
