/*
 * Stand-in for the leku location-picker library (not served): the picker's shared settings, here
 * only the tracker that the app installs (LocationPicker.INSTANCE, as Kotlin callers see an object).
 */
package com.schibstedspain.leku;

import com.schibstedspain.leku.tracker.LocationPickerTracker;
import com.schibstedspain.leku.tracker.TrackEvents;

public final class LocationPicker {

    public static final LocationPicker INSTANCE = new LocationPicker();

    private LocationPickerTracker tracker;

    private LocationPicker() {
    }

    public void setTracker(LocationPickerTracker tracker) {
        this.tracker = tracker;
    }

    public void reset() {
        tracker = null;
    }

    void track(TrackEvents event) {
        if (tracker != null) {
            tracker.onEventTracked(event);
        }
    }
}
