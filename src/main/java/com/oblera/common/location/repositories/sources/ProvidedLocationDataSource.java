/*
 * Adapts two externally supplied streams of Android locations into LocationDTO streams,
 * reverse-geocoding each location into an address and locality. Current queries read the updated
 * stream and last queries read the other one, but both map through the same geocoding path.
 * Because the data comes from those streams, storing a last location is not needed here.
 */
package com.oblera.common.location.repositories.sources;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.oblera.common.location.LocationDTO;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

/**
 * This dataSource does not requires a previous call to recover last location data
 */
public class ProvidedLocationDataSource implements LastLocationDataSource {
    /**
     * Only the first geocoder match is used, so one result is all that is requested.
     */
    private static final int MAX_RESULTS = 1;

    private final Observable<Location> locationObservable;
    private final Geocoder geocoder;
    private final Observable<Location> updatedLocation;

    public ProvidedLocationDataSource(Geocoder geocoder, Observable<Location> locationObservable, Observable<Location> updatedLocation) {
        this.locationObservable = locationObservable;
        this.geocoder = geocoder;
        this.updatedLocation = updatedLocation;
    }

    @Override
    public void populateLastLocation(LocationDTO lastLocation) {
        // Intentionally does nothing, because this source gets its locations from the injected
        // streams rather than from values stored by the repository.
        return;
    }

    @Override
    public Observable<LocationDTO> getCurrentLocation() {
        // Each location emitted by updatedLocation is geocoded separately, and results are merged
        // in whatever order flatMap completes them.
        return updatedLocation.flatMap(this::getMapLocationObservable);
    }

    @Override
    public Observable<LocationDTO> getLastLocation() {
        return locationObservable.flatMap(this::getMapLocationObservable);
    }

    private Observable<? extends LocationDTO> getMapLocationObservable(Location location) {
        // With defer, the geocoder call runs at subscription, and a checked IOException is turned
        // into an error event that ends the stream.
        return Observable.defer(() -> {
            try {
                return Observable.just(mapLocation(location));
            } catch (IOException e) {
                return Observable.error(e);
            }
        });
    }

    private LocationDTO mapLocation(Location location) throws IOException {
        // These stay empty strings when the geocoder returns null or no matches, so the DTO still
        // carries the coordinates.
        String address = "";
        String locality = "";

        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_RESULTS);

        if (addresses != null && addresses.size() > 0) {
            // Joins the first address line and the locality, so "1 Main St" and "Springfield" give
            // "1 Main St, Springfield".
            address = (addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getLocality());
            locality = addresses.get(0).getLocality();
        }

        return new LocationDTO(
                location.getLatitude(),
                location.getLongitude(),
                address,
                locality,
                true
        );
    }
}
