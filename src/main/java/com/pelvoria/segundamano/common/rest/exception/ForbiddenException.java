package com.pelvoria.segundamano.common.rest.exception;

/**
 * Has no message, and like BadRequestException it records no stack trace.
 */
public class ForbiddenException extends Exception {
    @Override
    public synchronized Throwable fillInStackTrace() {
        // Skips capturing the stack trace.
        return null;
    }
}
