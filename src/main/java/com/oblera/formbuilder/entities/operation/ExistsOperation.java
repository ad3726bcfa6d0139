/*
 * Condition that holds when the field has a value that is neither null nor empty; the given id
 * plays no part.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class ExistsOperation implements Operation {

    private final Field field;

    public ExistsOperation(Field field) {
        this.field = field;
    }

    @Override
    public boolean execute(String fieldId) {
        // The null test comes first, so isEmpty is never reached on null.
        return (field.getValue() != null) && (!field.getValue().isEmpty());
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
