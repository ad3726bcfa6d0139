package com.oblera.knocker.android.exceptions;

/**
 * The data of a push lacks a field that every Knocker notification has.
 */
public class NonValidNotificationException extends Exception {
    public NonValidNotificationException(String message) {
        super(message);
    }
}
