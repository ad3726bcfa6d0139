/*
 * Callback contract that receives each tracked event as a TrackEvents value.
 */
package com.oblera.leku.tracker;

public interface LocationPickerTracker {
    void onEventTracked(TrackEvents eventEnum);
}
