package com.oblera.spt.tracking.sdk;

/**
 * FeatureToggles are simple reusable toggles attached to the tracking SDK that can
 * be used to control the behaviour of the SDK.
 *
 */

public class FeatureToggles {

    /**
     * When true, only the application's own tracking choice decides whether events are kept, and
     * the stored CIS opt-out value is ignored.
     */
    public final boolean disregardCisOptoutState;

    FeatureToggles(boolean disregardCisOptoutState) {
        this.disregardCisOptoutState = disregardCisOptoutState;
    }

    public static Builder builder(){
        return new Builder();
    }

    public static FeatureToggles getDefault() {
        return new Builder().build();
    }

    public static class Builder {
        /**
         * Defaults to false, so CIS opt-out is honoured unless turned off.
         */
        public boolean disregardCisOptoutState = false;

        Builder() {
        }

        public Builder setDisregardCisOptOutState(boolean disregard) {
            this.disregardCisOptoutState = disregard;
            return this;
        }

        public FeatureToggles build() {
            return new FeatureToggles(this.disregardCisOptoutState);
        }
    }

}
