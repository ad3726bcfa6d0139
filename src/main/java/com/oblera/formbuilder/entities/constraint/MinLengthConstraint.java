/*
 * Checks the character count of a value against a lower bound, with the bound itself allowed.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the value has at least minLength characters.
 */
public class MinLengthConstraint implements Constraint {

    private final int minLength;
    private final String message;

    /**
     * Unboxing a null Integer throws here.
     */
    public MinLengthConstraint(Integer minLength, String message) {
        this.minLength = minLength;
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        // Null always fails. With minLength 0, even "" passes.
        return value != null && value.length() >= minLength;
    }

    public int getMinLength() {
        return minLength;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
