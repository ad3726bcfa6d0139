/*
 * Resolves a location for ad insertion, preferring the coordinates saved on the signed-in user and
 * falling back to the device's last or current location. Both paths yield a Single<LocationMap>.
 * The saved-user path carries an empty address, while the device path keeps the address the
 * locator reports. Any locator failure is replaced by AdInsertionLocationException, so callers see
 * a single error type.
 */
package com.pelvoria.segundamano.adInsertion.repository;

import android.content.Context;

import com.pelvoria.segundamano.adInsertion.exception.AdInsertionLocationException;
import com.pelvoria.segundamano.location.LocationObjectLocator;
import com.oblera.domain.publicuser.Location;
import com.oblera.formbuilder.entities.LocationMap;
import com.renvivan.vibbo.user.auth.User;

import io.reactivex.Observable;
import io.reactivex.Single;

public class AdInsertionUserLocationRepository {

    private Context context;

    public AdInsertionUserLocationRepository(Context context) {
        this.context = context;
    }

    private Single<LocationMap> loadDeviceLocation() {
        // Single.fromObservable expects the locator stream to emit exactly one location.
        // onErrorResumeNext discards the original error in favour of AdInsertionLocationException.
        return Single.fromObservable(LocationObjectLocator.getInstance(context).createLocationAgent()
                .getLastOrCurrentLocation()
                .map(locationDTO -> new LocationMap(locationDTO.getLatitude(), locationDTO.getLongitude(), locationDTO.getAddress()))
                .onErrorResumeNext(Observable.error(new AdInsertionLocationException())));
    }

    public Single<LocationMap> getUserLocation() {
        User user = User.getUser(context);
        Location location = user.getLocation();
        // A saved location of exactly 0,0 counts as unset, so a user with no real coordinates
        // still triggers the device lookup.
        if (location == null || !isValidCoordinates(location.getLatitude(), location.getLongitude())) {
            return loadDeviceLocation();
        }
        return Single.just(new LocationMap(location.getLatitude(), location.getLongitude(), ""));
    }

    private boolean isValidCoordinates(double latitude, double longitude) {
        // Only the pair 0,0 is rejected. A point with a single zero coordinate, such as 0,12.5, is
        // valid.
        return latitude != 0 || longitude != 0;
    }
}
