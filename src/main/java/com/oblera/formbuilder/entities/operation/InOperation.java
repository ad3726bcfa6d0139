/*
 * Condition that holds when the field's current value is one of the listed strings, matched with
 * equals; the id passed to execute is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

import java.util.List;

public class InOperation implements Operation {

    private final Field field;
    private final List<String> values;

    public InOperation(Field field, List<String> values) {
        this.field = field;
        this.values = values;
    }

    @Override
    public boolean execute(String fieldId) {
        // An empty list matches nothing, so the condition is then always false.
        return values.contains(field.getValue());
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
