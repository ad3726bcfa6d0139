/*
 * Keeps the most recently populated location in memory and serves it back as a LocationDTO for
 * both current and last queries. Until populateLastLocation has stored a value, both queries
 * complete empty.
 */
package com.oblera.common.location.repositories.sources;

import com.oblera.common.location.Location;
import com.oblera.common.location.LocationDTO;

import io.reactivex.Observable;

public class LastLocationMemoryDataSource implements LastLocationDataSource {

    /**
     * Stays null until the first populate call. Any LocationDTO fits here because it extends
     * Location.
     */
    private Location lastLocation;

    @Override
    public Observable<LocationDTO> getCurrentLocation() {
        // The defer delays the null check until subscription, so a location populated after this
        // call but before subscribing is still emitted.
        return Observable.defer(() -> {
            if(lastLocation != null) {
                // Builds a new DTO from the stored fields and always marks it fresh, even though
                // the value may have been stored long before.
                return Observable.just(new LocationDTO(
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude(),
                        lastLocation.getAddress(),
                        lastLocation.getLocality(),
                        true));
            }
            return Observable.empty();
        });
    }

    @Override
    public Observable<LocationDTO> getLastLocation() {
        return Observable.defer(() -> {
            if(lastLocation != null) {
                return Observable.just(new LocationDTO(
                        lastLocation.getLatitude(),
                        lastLocation.getLongitude(),
                        lastLocation.getAddress(),
                        lastLocation.getLocality(), true));
            }
            return Observable.empty();
        });
    }

    @Override
    public void populateLastLocation(LocationDTO lastLocation) {
        // Each call replaces the previous value, and passing null resets both queries to empty.
        this.lastLocation = lastLocation;
    }
}
