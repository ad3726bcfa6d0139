/*
 * Numeric condition that holds when the field's value parses as an int strictly above the
 * threshold; the id passed to execute is ignored.
 */
package com.oblera.formbuilder.entities.operation;

import com.oblera.formbuilder.entities.Field;

public class GreatherThanOperation implements Operation {

    private final Field field;
    private final int value;

    public GreatherThanOperation(Field field, int value) {
        this.field = field;
        this.value = value;
    }

    @Override
    public boolean execute(String fieldId) {
        // Stays false when parsing fails, so values such as "abc", "3.5" or null make the
        // condition fail instead of throwing.
        boolean result = false;
        try {
            int fieldValue = Integer.parseInt(field.getValue());
            // With a threshold of 10, "12" gives true and "10" gives false.
            if (fieldValue > value) {
                result = true;
            }
        } catch (NumberFormatException ignore) {
            // Ignore if fieldValue is not a number
        }

        return result;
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
