package com.pelvoria.segundamano.tracking;

import com.pelvoria.segundamano.error.ErrorTracking;

/**
 * Reports the errors the screens and repositories meet to the app's error tracking.
 */
public class TrackingAgent {

    private final ErrorTracking errorTracking;

    public TrackingAgent(ErrorTracking errorTracking) {
        this.errorTracking = errorTracking;
    }

    public void trackError(Throwable throwable) {
        errorTracking.trackError(throwable);
    }
}
