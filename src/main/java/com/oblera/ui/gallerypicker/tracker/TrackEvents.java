package com.oblera.ui.gallerypicker.tracker;

/**
 * The events the picker screens report to the GalleryPickerTracker, under their event names.
 */
public enum TrackEvents {
    START("gallery_picker_start"),
    TAKE_PICTURE("gallery_picker_take_picture"),
    SELECTION_DONE("gallery_picker_selection_done"),
    TIME_SPENT("gallery_picker_time_spent");

    private final String eventName;

    TrackEvents(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
