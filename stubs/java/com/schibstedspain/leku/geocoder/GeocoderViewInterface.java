/*
 * Stand-in for the leku location-picker library (not served): the screen a GeocoderPresenter
 * reports to.
 */
package com.schibstedspain.leku.geocoder;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * Screen callbacks; only didGetLocationInfo has an empty default body, so implementers may omit
 * it.
 */
public interface GeocoderViewInterface {
    void willLoadLocation();

    void showLoadLocationError();

    void didLoadLocation();

    void didGetLastLocation();

    void willGetLocationInfo(LatLng latLng);

    default void didGetLocationInfo() {
    }

    void showLocationInfo(Pair<? extends Address, ? extends TimeZone> addressAndTimeZone);

    void showDebouncedLocations(List<? extends Address> addresses);

    void showGetLocationInfoError();

    void showLocations(List<? extends Address> addresses);

    void showLastLocation(Location location);
}
