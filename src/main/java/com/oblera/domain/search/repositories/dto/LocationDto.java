package com.oblera.domain.search.repositories.dto;

public class LocationDto {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
