/*
 * Binds ErrorTracking to a new ExceptionTrackingImpl, needing no dependencies and creating one per
 * call.
 */
package com.pelvoria.segundamano.di.module;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;

public class TrackingModule {

    ErrorTracking provideErrorTracking() {
        return new ExceptionTrackingImpl();
    }
}
