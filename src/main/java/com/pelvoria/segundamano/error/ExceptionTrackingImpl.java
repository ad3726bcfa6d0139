/*
 * Implements ErrorTracking with a trackError that accepts any Throwable and does nothing with it.
 */
package com.pelvoria.segundamano.error;

public class ExceptionTrackingImpl implements ErrorTracking {

    @Override
    public void trackError(Throwable throwable) {}
}
