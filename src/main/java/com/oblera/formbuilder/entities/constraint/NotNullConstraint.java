/*
 * Requires a value to be present, with no parsing or trimming.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the value is not empty.
 */
public class NotNullConstraint implements Constraint {

    private final String message;

    public NotNullConstraint(String message) {
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        // Both null and "" fail, while whitespace such as " " passes.
        return value != null && !value.isEmpty();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
