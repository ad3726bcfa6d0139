/*
 * Reverse-geocodes a coordinate into a LocationAddress holding the first address line and a short
 * display name. Only the first geocoder result is used.
 */
package com.oblera.domain.messaging.ui.actions

import android.location.Geocoder
import com.oblera.domain.messaging.model.LocationAddress
import io.reactivex.Observable

class GenerateLocationAddress{

    fun execute(geoCoder: Geocoder, latitude:Double, longitude:Double): Observable<LocationAddress> {
        // fromCallable defers the blocking geocoder call until subscription and runs it on the
        // subscriber's scheduler. An empty result list throws IndexOutOfBoundsException inside
        // map, which reaches subscribers as onError.
        return Observable.fromCallable { geoCoder.getFromLocation(latitude, longitude, 1) }
                .map { addressList ->
                    val address = addressList.firstOrNull() ?: throw IndexOutOfBoundsException()
                    val addressLine = address.getAddressLine(0)
                    val thoroughfare = address.thoroughfare ?: ""
                    val subThoroughfare = address.subThoroughfare?.let {", $it"} ?: ""
                    val name = address.featureName ?: ""
                    val country = address.countryName ?: ""
                    // The name prefers street plus ", number", then the feature name, then the
                    // country. For example, a null thoroughfare with subThoroughfare "12" gives ",
                    // 12", which is non-empty and is used. With all fields null the name is "".
                    val locationName = "$thoroughfare$subThoroughfare"
                            .let { if (it.isEmpty()) name.ifEmpty { country } else it }
                    LocationAddress(addressLine, locationName)
                }
    }

}
