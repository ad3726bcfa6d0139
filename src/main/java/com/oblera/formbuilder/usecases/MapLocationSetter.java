package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;

import java.util.concurrent.Callable;

/**
 * Sets the location on the map field, then returns the same field so a
 * Single can emit it.
 */
public final class MapLocationSetter implements Callable {
    private final MapField mapField;
    private final LocationMap location;

    public MapLocationSetter(MapField mapField, LocationMap location) {
        this.mapField = mapField;
        this.location = location;
    }

    public final Object call() throws Exception {
        mapField.setLocation(location);
        return mapField;
    }
}
