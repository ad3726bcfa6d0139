/*
 * Callback that receives a named event with optional numeric parameters.
 */
package com.oblera.ui.gallerypicker.tracker;

public interface GalleryPickerTracker {

    void onEventTracked(String eventType, Double... eventParameters);
}
