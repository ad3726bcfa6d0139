/*
 * Stand-in for the leku location-picker library (not served): the platform geocoder first, the
 * Google one when the platform finds nothing.
 */
package com.schibstedspain.leku.geocoder;

import android.location.Address;

import io.reactivex.Observable;

import java.util.List;

public class GeocoderRepository {

    private final AndroidGeocoderDataSource androidGeocoder;
    private final GoogleGeocoderDataSource googleGeocoder;

    public GeocoderRepository(AndroidGeocoderDataSource androidGeocoder, GoogleGeocoderDataSource googleGeocoder) {
        this.androidGeocoder = androidGeocoder;
        this.googleGeocoder = googleGeocoder;
    }

    public Observable<List<Address>> getFromLocationName(String query) {
        return androidGeocoder.getFromLocationName(query)
                .flatMap(found -> found.isEmpty() ? googleGeocoder.getFromLocationName(query) : Observable.just(found));
    }
}
