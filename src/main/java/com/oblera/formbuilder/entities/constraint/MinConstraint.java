/*
 * Checks a string value, read as a number, against a lower bound that is itself allowed.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the value is a number not below min.
 */
public class MinConstraint implements Constraint {

    private final double min;
    private final String message;

    /**
     * Unboxes the Double, so a null min throws here.
     */
    public MinConstraint(Double min, String message) {
        this.min = min;
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        try {
            // Null, empty or non-numeric text fails. For example, "3" passes a min of 3, and "x"
            // throws NumberFormatException and returns false.
            return value != null && Double.parseDouble(value) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public double getMin() {
        return min;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
