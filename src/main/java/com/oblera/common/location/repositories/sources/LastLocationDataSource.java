package com.oblera.common.location.repositories.sources;

import com.oblera.common.location.LocationDTO;

import io.reactivex.Observable;

public interface LastLocationDataSource {

    /**
     * This method obtain the current user location.
     *
     * @return an Observable with <code>LocationDTO</code> info.
     */
    Observable<LocationDTO> getCurrentLocation();

    /**
     * This method retrieve the last user location.
     *
     * @return an Observable with <code>LocationDTO</code> info. <code>empty()</code> if the last location does not exist
     */
    Observable<LocationDTO> getLastLocation();

    /**
     * Receives a location for later getLastLocation calls; implementations may ignore it.
     */
    void populateLastLocation(LocationDTO lastLocation);
}
