/*
 * Checks a string value, read as a number, against an upper bound that is itself allowed.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the value is a number not above max.
 */
public class MaxConstraint implements Constraint {

    private final double max;
    private final String message;

    /**
     * Unboxes the Double, so a null max throws here.
     */
    public MaxConstraint(Double max, String message) {
        this.max = max;
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        try {
            // Null, empty or non-numeric text fails. For example, "7.5" passes a max of 8, and
            // "abc" throws NumberFormatException and returns false.
            return value != null && Double.parseDouble(value) <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public double getMax() {
        return max;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
