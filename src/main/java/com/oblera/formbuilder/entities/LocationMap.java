/*
 * Holds a latitude, a longitude and an address as plain Serializable data, which MapField turns to
 * and from JSON. Latitude and longitude change through setters, while the address is fixed at
 * construction.
 */
package com.oblera.formbuilder.entities;

import java.io.Serializable;

/**
 * A point on the map with its address; the default one is 0,0 with no address.
 */
public class LocationMap implements Serializable {
    private double latitude;
    private double longitude;
    private String address;

    /**
     * 0,0 is the point that MapField treats as unset.
     */
    public LocationMap() {
        this(0d, 0d, "");
    }

    public LocationMap(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
