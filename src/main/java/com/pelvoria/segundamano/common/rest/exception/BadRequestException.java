/*
 * Checked exception that holds a caller-supplied message and overrides fillInStackTrace to return
 * null.
 */
package com.pelvoria.segundamano.common.rest.exception;

public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // Skips capturing the stack trace.
        return null;
    }
}
