/*
 * Condition that holds when the field's value is null or empty; the given id plays no part.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class NotExistsOperation implements Operation {

    private final Field field;

    public NotExistsOperation(Field field) {
        this.field = field;
    }

    @Override
    public boolean execute(String fieldId) {
        // Short-circuit evaluation keeps isEmpty from being called on null.
        return (field.getValue() == null) || (field.getValue().isEmpty());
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
