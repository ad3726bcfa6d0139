package com.oblera.domain.search.viewmodel;

public class LocationViewModel {

    private final double latitude;
    private final double longitude;

    public LocationViewModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
