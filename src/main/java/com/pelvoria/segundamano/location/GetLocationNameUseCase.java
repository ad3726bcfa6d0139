/*
 * Reverse-geocodes a nearby search's latitude and longitude into a view model holding the first
 * address's locality. The postal code is used instead when the locality is null. Geocoding runs in
 * fromCallable at subscription. A non-nearby search, an I/O error, a null list or no address each
 * yield an empty LocationViewModel, so the observable emits one item and no error.
 */
package com.pelvoria.segundamano.location;

import android.location.Address;
import android.location.Geocoder;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;

public class GetLocationNameUseCase {

  private Geocoder geocoder;

  public GetLocationNameUseCase(Geocoder geocoder) {

    this.geocoder = geocoder;
  }

  private List<Address> getAddresses(VibboFilteredSearch vibboFilteredSearch) throws IOException {
    List<Address> addresses;
    if (vibboFilteredSearch.isNearbySearch()) {
      double searchLatitude = Double.parseDouble(vibboFilteredSearch.getSearchFieldsMap().get("latitude"));
      double searchLongitude = Double.parseDouble(vibboFilteredSearch.getSearchFieldsMap().get("longitude"));
      // Asks for at most one result; firstElement below still takes only the first item if several
      // come back.
      addresses = geocoder.getFromLocation(searchLatitude, searchLongitude, 1);
    } else {
      throw new InvalidParameterException();
    }
    return addresses;
  }

  public Observable<LocationViewModel> getLocationName(VibboFilteredSearch vibboFilteredSearch) {
    return Observable
        .fromCallable(() -> getAddresses(vibboFilteredSearch))
        .flatMap(Observable::fromIterable).firstElement()
        .map(address -> toViewModel(address))
        .switchIfEmpty(Maybe.just(new LocationViewModel.Builder().build()))
        .onErrorReturnItem(new LocationViewModel.Builder().build())
        .toObservable();
  }

  /**
   * Locality wins and the postal code is set only when the locality is null. With neither, the
   * builder is left empty.
   */
  private LocationViewModel toViewModel(Address address) {
    LocationViewModel.Builder builder = new LocationViewModel.Builder();
    if (address.getLocality() != null) {
      builder.setLocality(address.getLocality());
    } else if (address.getPostalCode() != null) {
      builder.setPostalCode(address.getPostalCode());
    }
    return builder.build();
  }
}
