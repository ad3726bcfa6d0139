/*
 * Immutable pairing of a location view model with a flag saying whether location is enabled, both
 * fixed at construction and exposed through getters.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.location.LocationViewModel;

public class SearchLocationViewModel {

    private final LocationViewModel location;
    private final boolean enabled;

    public SearchLocationViewModel(LocationViewModel locationViewModel, boolean locationEnabled) {
        location = locationViewModel;
        enabled = locationEnabled;
    }

    public LocationViewModel getLocation() {
        return location;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
