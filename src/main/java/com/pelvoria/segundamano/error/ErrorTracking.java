/*
 * Contract for reporting a Throwable; implementations receive the error and return nothing.
 */
package com.pelvoria.segundamano.error;

public interface ErrorTracking {
    void trackError(Throwable throwable);
}
