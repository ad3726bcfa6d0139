package com.oblera.common.location;

import com.oblera.common.location.repositories.LocationRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LocationAgent {
    private final LocationRepository locationRepository;

    public LocationAgent(LocationRepository locationRepository) {
        this.locationRepository = locationRepository;
    }

    /**
     * Will return the current location at the time of invocation.
     *
     * @return Observable with a LocationDTO or Observable.error if there is not possible
     */
    public Observable<LocationDTO> getCurrentLocation() {
        return locationRepository.getCurrentLocation();
    }

    /**
     * Will return the last known location
     *
     * @return Observable with a LocationDTO or an empty Observable
     */
    public Observable<LocationDTO> getLastLocation() {
        return locationRepository.getLastLocation();
    }

    /**
     * Will return the last known location or the current one if the first is not available
     *
     * @return Observable with a LocationDTO or Observable.error if there is not possible
     */
    public Observable<LocationDTO> getLastOrCurrentLocation() {
        // The last known location is tried first; the current location is only used when the last
        // one completes without emitting.
        return getLastLocation().switchIfEmpty(getCurrentLocation());
    }

    /**
     * Will return the last known location or the current one if the first is not available
     *
     * @param timeout   time to wait before timing out
     * @param unit      The TimeUnit value
     * @return          Observable with a LocationDTO or Observable.error if there is not possible
     */
    public Observable<LocationDTO> getLastOrCurrentLocation(long timeout, TimeUnit unit) {
        // The timeout covers the whole chain, including the fall back to the current location, and
        // ends it with a timeout error when it expires.
        return getLastLocation()
                .switchIfEmpty(getCurrentLocation())
                .timeout(timeout, unit, Schedulers.io());
    }

    /**
     * Will return the last known location or the current one if the first is not available
     *
     * @param timeout   time to wait before switching to the fallback
     * @param unit      The TimeUnit value
     * @param fallback  The fallback Observable
     * @return          Observable with a LocationDTO or Observable.error if there is not possible
     */
    public Observable<LocationDTO> getLastOrCurrentLocation(long timeout, TimeUnit unit, Observable<LocationDTO> fallback) {
        // Same chain as above, but on expiry it switches to the given fallback Observable instead
        // of erroring.
        return getLastLocation()
                .switchIfEmpty(getCurrentLocation())
                .timeout(timeout, unit, Schedulers.io(), fallback);
    }
}
