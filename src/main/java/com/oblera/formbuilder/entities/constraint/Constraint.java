package com.oblera.formbuilder.entities.constraint;

/**
 * A check on a field's value, with the message shown when it fails.
 */
public interface Constraint {
    boolean check(String value);

    String getMessage();
}
