package com.oblera.knocker.android.exceptions;

/**
 * A request that still failed after its last retry; the cause is the last failure.
 */
public class TimeoutError extends Exception {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
