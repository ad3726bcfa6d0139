/*
 * Condition that holds when the field's comma-separated value contains every required entry; the
 * given id is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

import java.util.Arrays;
import java.util.List;

public class SupersetOperation implements Operation {

    private final Field field;
    private final List<String> values;

    public SupersetOperation(Field field, List<String> values) {
        this.field = field;
        this.values = values;
    }

    @Override
    public boolean execute(String fieldId) {
        // Value "a,b,c" with required [a, c] gives true; parts are not trimmed, so "a, c" yields "
        // c" and fails. An empty required list always holds.
        return Arrays.asList(field.getValue().split(",")).containsAll(values);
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
