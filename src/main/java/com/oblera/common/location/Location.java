package com.oblera.common.location;

/**
 * A place: its coordinates, the address line and the locality found for them.
 */
public class Location {

    private final double latitude;
    private final double longitude;
    private final String address;
    private final String locality;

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
