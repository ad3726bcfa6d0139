/*
 * Condition that holds when the field's current value equals the string fixed at construction; the
 * id passed to execute is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class EqualsOperation implements Operation {

    private final Field field;
    private final String value;

    public EqualsOperation(Field field, String value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public boolean execute(String fieldId) {
        // Calling equals on the stored string means a null field value gives false.
        return value.equals(field.getValue());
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
