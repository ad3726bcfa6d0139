/*
 * Stand-in for the leku location-picker library (not served): place names looked up with the
 * Google geocoding API. As in the library, it asks only once an API key is set; without one it
 * finds nothing.
 */
package com.schibstedspain.leku.geocoder;

import android.location.Address;
import android.net.Uri;

import com.schibstedspain.leku.geocoder.api.AddressBuilder;
import com.schibstedspain.leku.geocoder.api.NetworkClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GoogleGeocoderDataSource {

    private final NetworkClient networkClient;
    private final AddressBuilder addressBuilder;
    private String geocodingApiKey;

    public GoogleGeocoderDataSource(NetworkClient networkClient, AddressBuilder addressBuilder) {
        this.networkClient = networkClient;
        this.addressBuilder = addressBuilder;
    }

    public void setGeolocationApiKey(String apiKey) {
        this.geocodingApiKey = apiKey;
    }

    public Observable<List<Address>> getFromLocationName(String query) {
        if (geocodingApiKey == null) {
            return Observable.just(new ArrayList<>());
        }
        return Observable.fromCallable(() -> addressBuilder.parseArrayOfAddresses(networkClient.requestFromLocationName(
                "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(query) + "&key=" + geocodingApiKey)));
    }
}
