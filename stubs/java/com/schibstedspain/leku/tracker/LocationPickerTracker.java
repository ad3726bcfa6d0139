/*
 * Stand-in for the leku location-picker library (not served): the app's listener of picker events.
 */
package com.schibstedspain.leku.tracker;

public interface LocationPickerTracker {
    void onEventTracked(TrackEvents event);
}
