/*
 * Checked exception that skips stack trace capture: fillInStackTrace returns itself.
 */
package com.oblera.domain.privateuser;

public class InvalidSessionException extends Exception {
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
