/*
 * Immutable pair of an ad and its distance value; item() returns the ad passed to the constructor
 * as source.
 */
package com.oblera.domain.search.repositories.dto;

public class FoundAdDto {

    private final double distance;
    private final AdDto source;

    public FoundAdDto(double distance, AdDto source) {
        this.distance = distance;
        this.source = source;
    }

    public double getDistance() {
        return distance;
    }

    public AdDto item() {
        return source;
    }
}
