/*
 * Immutable value for a place: two coordinates plus address text and locality name, all fixed at
 * construction and read through getters.
 */
package com.oblera.common.location;

/**
 * A place: its coordinates, a readable address and the locality it lies in.
 */
public class Location {

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String locality;

    /**
     * Values are stored exactly as passed, nulls included, with no range check.
     */
    public Location(double latitude, double longitude, String address, String locality) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.locality = locality;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }
}
