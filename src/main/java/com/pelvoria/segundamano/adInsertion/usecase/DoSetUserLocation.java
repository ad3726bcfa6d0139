/*
 * Saves a chosen location to the signed-in user's profile and emits that location once the update
 * completes. setUserLocation fetches the current user, reverse-geocodes the coordinates, copies
 * the user with the new coordinates and municipality, and sends the update, bridging between
 * RxJava 1 and 2 along the way. When the geocoder finds no match, it falls back to a bare Address
 * carrying the input coordinates. A new user interactor is built from the configured URLs on every
 * call.
 */
package com.pelvoria.segundamano.adInsertion.usecase;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.pelvoria.segundamano.Constants;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.formbuilder.entities.LocationMap;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.UserInteractor;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import java.util.List;
import java.util.Locale;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;

public class DoSetUserLocation {

    private Context context;

    public DoSetUserLocation(Context context) {
        this.context = context;
    }

    private Observable<Address> geocode(Location location) {
        // fromCallable defers the Geocoder lookup until subscription, and an exception from
        // getFromLocation becomes an error on the stream.
        return Observable.fromCallable(() -> {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // The fallback keeps the coordinates but has no locality set, so the municipality
            // later copied from it is unset too.
            if (addresses == null || addresses.isEmpty()) {
                Address fallback = new Address(Locale.getDefault());
                fallback.setLatitude(location.getLatitude());
                fallback.setLongitude(location.getLongitude());
                return fallback;
            }
            return addresses.get(0);
        });
    }

    public Observable<Location> setUserLocation(LocationMap locationMap) {
        Location location = new Location("locationUser");
        location.setLatitude(locationMap.getLatitude());
        location.setLongitude(locationMap.getLongitude());
        UserInteractor interactor = createUserInteractor();

        // getMyUserInfo returns an RxJava 1 observable, so geocode is converted down with
        // buffering backpressure and the combined chain is converted back up. The result selector
        // pairs each user with its geocoded address through withAddress.
        return RxJavaInterop.toV2Observable(interactor.getMyUserInfo().flatMap(privateUser ->
                RxJavaInterop.toV1Observable(geocode(location), BackpressureStrategy.BUFFER),
                this::withAddress).flatMap(privateUser ->
                interactor.updateUserInfo(privateUser).toObservable()).asObservable())
                .flatMap(updatedUser -> Observable.just(location));
    }

    private PrivateUser withAddress(PrivateUser user, Address address) {
        PrivateUser.Builder builder = new PrivateUser.Builder().from(user);
        // The saved coordinates are taken from the address rather than from the input location.
        builder.setLocation(new com.oblera.domain.publicuser.Location(address.getLatitude(), address.getLongitude()));
        builder.setMunicipality(address.getLocality());
        return builder.build();
    }

    private UserInteractor createUserInteractor() {
        return new AuthObjectLocator(context, Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
    }
}
