/*
 * Holds one LocationMap and maps it to and from a JSON string value. It treats the point 0,0 as no
 * location, so the value is empty in that case.
 */
package com.oblera.formbuilder.entities;

import com.google.gson.Gson;
import com.oblera.formbuilder.entities.constraint.Constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Field holding a location.
 */
public class MapField extends Field {

    private LocationMap location;

    public MapField(String id, String display, String label, LocationMap location, String hint,
            List<Constraint> constraints, Tooltip tooltip, boolean hidden, boolean disabled, boolean required) {
        super(id, display, label, hint, "", new ArrayList<DataItem>(), constraints, tooltip, hidden, disabled, required);
        // Goes through setLocation, so construction also clears error messages, just like any
        // later change.
        setLocation(location);
    }

    public LocationMap getLocation() {
        return location;
    }

    public void setLocation(LocationMap location) {
        this.location = location;
        cleanErrorMessages();
    }

    /**
     * The location as JSON, the form that FieldsValueMapper reads and that setValue takes back;
     * "" while no point is set.
     */
    @Override
    public String getValue() {
        // Both coordinates must be exactly 0 for the value to count as unset, and the address
        // plays no part. For example, 0,0 with address "x" gives "".
        boolean unset = location == null || (location.getLatitude() == 0d && location.getLongitude() == 0d);
        return unset ? "" : new Gson().toJson(location);
    }

    @Override
    public void setValue(String value) {
        // Null or empty input resets the field to the default 0,0 location instead of null, so
        // getValue then returns "".
        setLocation(value == null || value.isEmpty() ? new LocationMap() : new Gson().fromJson(value, LocationMap.class));
    }

    @Override
    public FieldType getType() {
        return FieldType.MAP;
    }
}
