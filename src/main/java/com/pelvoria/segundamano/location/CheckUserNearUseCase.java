/*
 * Decides whether the user is within 2000 metres of a nearby search's coordinates by zipping the
 * user location with the search location. The user location comes from the injected source and the
 * search location is parsed from the search fields. Errors, a non-nearby search or an empty source
 * all yield false instead of an error.
 */
package com.pelvoria.segundamano.location;

import android.location.Location;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import io.reactivex.Observable;

import java.security.InvalidParameterException;

public class CheckUserNearUseCase {
  private Observable<Location> locationSource;

  public CheckUserNearUseCase(Observable<Location> locationSource) {

    this.locationSource = locationSource;
  }

  private Observable<Location> searchLocation(VibboFilteredSearch vibboFilteredSearch) {
    // defer delays parsing until subscription, so a missing or unparsable latitude or longitude
    // surfaces as a stream error and ends as false.
    return Observable.defer(() -> {
      if (vibboFilteredSearch.isNearbySearch()) {
        double searchLatitude = Double.parseDouble(vibboFilteredSearch.getSearchFieldsMap().get("latitude"));
        double searchLongitude = Double.parseDouble(vibboFilteredSearch.getSearchFieldsMap().get("longitude"));
        Location searchLocation = new Location("Search");
        searchLocation.setLatitude(searchLatitude);
        searchLocation.setLongitude(searchLongitude);
        return Observable.just(searchLocation);
      } else {
        return Observable.error(new InvalidParameterException());
      }
    });
  }

  public Observable<Boolean> isUserNear(VibboFilteredSearch vibboFilteredSearch) {
    Observable<Boolean> orError = Observable.just(false);
    return Observable
        .zip(locationSource, searchLocation(vibboFilteredSearch), (location, searchLocation) ->
            distanceBetween(location, searchLocation))
        .map(distance -> {
          // distanceTo returns metres, so 1999.5 gives true and exactly 2000 gives false.
          return distance < 2000;
        })
        .switchIfEmpty(orError)
        .onErrorResumeNext(new ObservableFallbackFunction(orError));
  }

  private float distanceBetween(Location userLocation, Location searchLocation) {
    return userLocation.distanceTo(searchLocation);
  }
}
