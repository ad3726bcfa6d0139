/*
 * Checks a value against a Java regular expression that must cover the whole string.
 */
package com.oblera.formbuilder.entities.constraint;

/**
 * Passes when the whole value matches the pattern.
 */
public class RegexConstraint implements Constraint {

    private final String pattern;
    private final String message;

    public RegexConstraint(String pattern, String message) {
        this.pattern = pattern;
        this.message = message;
    }

    @Override
    public boolean check(String value) {
        // String.matches compiles the pattern on each call and needs a full match. For example,
        // "[0-9]+" passes "123" but fails "12a". Null fails.
        return value != null && value.matches(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
