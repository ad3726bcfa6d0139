package com.oblera.ui.gallerypicker;

import com.oblera.ui.gallerypicker.tracker.GalleryPickerTracker;

/**
 * The library's entry point: holds the tracker the picker screens report their events to. With no
 * tracker set, nothing is tracked.
 */
public final class GalleryPicker {

    private static GalleryPickerTracker tracker;

    private GalleryPicker() {
    }

    public static GalleryPickerTracker getTracker() {
        return tracker;
    }
}
