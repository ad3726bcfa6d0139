/*
 * Condition that holds when the field's current value is not among the listed strings; the id
 * passed to execute is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

import java.util.List;

public class NotInOperation implements Operation {

    private final Field field;
    private final List<String> values;

    public NotInOperation(Field field, List<String> values) {
        this.field = field;
        this.values = values;
    }

    @Override
    public boolean execute(String fieldId) {
        // With an empty list nothing is excluded, so the condition always holds.
        return !values.contains(field.getValue());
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
