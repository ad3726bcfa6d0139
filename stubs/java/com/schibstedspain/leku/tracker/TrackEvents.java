/*
 * Stand-in for the leku location-picker library (com.schibstedspain.leku, not served by any
 * registry): the events its picker reports to the app's tracker.
 */
package com.schibstedspain.leku.tracker;

public enum TrackEvents {
    ON_LOAD_LOCATION_PICKER,
    ON_SEARCH_LOCATIONS,
    ON_LOCALIZED_ME,
    ON_LOCALIZED_BY_POI,
    RESULT_OK,
    CANCEL
}
