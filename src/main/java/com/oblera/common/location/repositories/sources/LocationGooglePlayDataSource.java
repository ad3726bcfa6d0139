/*
 * Supplies locations as LocationDTO values by taking each Location from a ReactiveLocationProvider
 * stream and reverse-geocoding its coordinates with the platform Geocoder into an address line and
 * a locality. A geocoding IOException does not fail the stream; the DTO is still emitted, with
 * empty address strings.
 */
package com.oblera.common.location.repositories.sources;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.oblera.common.location.LocationDTO;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.functions.Func1;

public class LocationGooglePlayDataSource implements LastLocationDataSource {

    /**
     * Only the first geocoder match is requested and used.
     */
    private static final int MAX_RESULTS = 1;
    final Geocoder geocoder;
    private final Context context;

    public LocationGooglePlayDataSource(Context context) {
        // Only the application context is kept, and a new provider is built from it on every
        // getLastLocation call.
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    @Override
    public Observable<LocationDTO> getLastLocation() {
        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);

        return locationProvider.a().d(new Func1<Location, LocationDTO>() {
            @Override
            public LocationDTO call(Location location) {
                String formattedAddress = "";
                String locality = "";
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), MAX_RESULTS);

                    // An address is used only when the geocoder returned a non-null, non-empty
                    // list whose first entry has at least one address line; otherwise both strings
                    // stay empty.
                    if (addresses!=null && addresses.size() > 0 && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                        formattedAddress = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getLocality();
                        locality = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return new LocationDTO(location.getLatitude(), location.getLongitude(), formattedAddress, locality, true);
            }
        });
    }

    @Override
    public void populateLastLocation(LocationDTO location) {
    }
}
