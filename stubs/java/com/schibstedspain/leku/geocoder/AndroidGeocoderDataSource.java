/*
 * Stand-in for the leku location-picker library (not served): place names looked up with the
 * platform Geocoder.
 */
package com.schibstedspain.leku.geocoder;

import android.location.Address;
import android.location.Geocoder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class AndroidGeocoderDataSource {

    private static final int MAX_RESULTS = 5;
    private final Geocoder geocoder;

    public AndroidGeocoderDataSource(Geocoder geocoder) {
        this.geocoder = geocoder;
    }

    public Observable<List<Address>> getFromLocationName(String query) {
        return Observable.fromCallable(() -> {
            List<Address> found = geocoder.getFromLocationName(query, MAX_RESULTS);
            return found == null ? new ArrayList<Address>() : found;
        });
    }
}
