/*
 * Checks the character count of a value against an upper bound, with the bound itself allowed.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the value has at most maxLength characters.
 */
public class MaxLengthConstraint implements Constraint {

    private final int maxLength;
    private final String message;

    /**
     * Unboxing a null Integer throws here.
     */
    public MaxLengthConstraint(Integer maxLength, String message) {
        this.maxLength = maxLength;
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        // A null value passes, unlike in MinLengthConstraint. With maxLength 4, "abcd" passes and
        // "abcde" fails. Length counts UTF-16 units.
        return value == null || value.length() <= maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
