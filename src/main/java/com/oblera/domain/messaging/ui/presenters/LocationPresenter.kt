/*
 * Turns map coordinates into an address for a location view and builds the Location that the view
 * sends. formatAndShowAddress tries the geocoder-based use case first. On an IOException it falls
 * back to doGetLocationAddress with a "latitude,longitude" string. Both routes report through
 * showLocationInfo or showLocationInfoError. createLocation checks that address, name and
 * coordinates are all present before handing a Location to the view.
 */
package com.oblera.domain.messaging.ui.presenters

import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.LocationAddress
import com.oblera.domain.messaging.ui.actions.GenerateLocationAddress
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.location.model.Location
import com.oblera.domain.messaging.usecases.GetLocationAddress
import com.oblera.domain.messaging.utils.isNull

import io.reactivex.disposables.CompositeDisposable

import java.io.IOException

/**
 * Presenter that exposes the location address using the
 * [com.oblera.domain.messaging.usecases.GetLocationAddress] use case.
 *
 * @param locationAddress [com.oblera.domain.messaging.usecases.GetLocationAddress] use case used.
 * @param ui The view to inject
 * @param executionContext The context where to execute the process.
 * @param compositeDisposable To manage the rx chain.
 * */
class LocationPresenter(
    private val locationAddress: GetLocationAddress,
    private val generateLocationAddress: GenerateLocationAddress,
    override val ui: Ui,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : Presenter<LocationPresenter.Ui> {

    /**
     * Callbacks the presenter drives. The first pair reports address lookups, and the second pair
     * reports the outcome of createLocation.
     */
    interface Ui : Presenter.Ui {
        fun showLocationInfo(location: LocationAddress)
        fun showLocationInfoError(cause: Throwable)
        fun sendLocation(location: Location)
        fun sendLocationError()
    }

    fun createLocation(locationAddress: String?, locationName: String?, coordinates: LatLng?) {
        // Kotlin's infix or evaluates all three checks. If any input is reported null, the view
        // gets sendLocationError; otherwise the values are unwrapped with !! into a Location.
        if (locationAddress.isNull() or locationName.isNull() or coordinates.isNull()) {
            ui.sendLocationError()
        } else ui.sendLocation(
            Location(address = locationAddress!!,
                     name = locationName!!,
                     latLng = coordinates!!))
    }

    /**
     * The use case's result goes to showLocationInfo and its failure goes to
     * showLocationInfoError. This is also the fallback path for formatAndShowAddress.
     */
    fun doGetLocationAddress(latLng: String) {
        executeUseCase(locationAddress.execute(latLng), { ui.showLocationInfo(it) }, { ui.showLocationInfoError(it) })
    }

    fun formatAndShowAddress(geocoder: Geocoder, latitude: Double, longitude: Double) {
        // Error routing. An IOException retries through doGetLocationAddress, so latitude 40.4 and
        // longitude -3.7 become "40.4,-3.7". Index and argument errors are shown to the view, and
        // any other throwable leaves the view untouched.
        executeUseCase(
            generateLocationAddress.execute(geocoder, latitude, longitude),
            { ui.showLocationInfo(it) },
            { throwable ->
                when (throwable) {
                    is IOException -> doGetLocationAddress("$latitude,$longitude")
                    is IndexOutOfBoundsException, is IllegalArgumentException -> ui.showLocationInfoError(
                        throwable)
                    else -> {
                        // does nothing
                    }
                }
            })
    }
}
