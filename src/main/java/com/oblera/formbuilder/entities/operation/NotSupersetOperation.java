/*
 * Condition that holds when the field's comma-separated value is missing at least one required
 * entry; the given id is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

import java.util.Arrays;
import java.util.List;

public class NotSupersetOperation implements Operation {

    private final Field field;
    private final List<String> values;

    public NotSupersetOperation(Field field, List<String> values) {
        this.field = field;
        this.values = values;
    }

    @Override
    public boolean execute(String fieldId) {
        // Value "a,b" with required [a, c] lacks c, so the result is true; an empty required list
        // makes it always false.
        return !Arrays.asList(field.getValue().split(",")).containsAll(values);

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
