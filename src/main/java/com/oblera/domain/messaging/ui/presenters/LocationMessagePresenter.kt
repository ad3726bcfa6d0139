/*
 * Shows a location message. render passes the address and title extracted by latLngUtil to the Ui.
 * It then moves the map camera to the message's coordinates, labelled with the title. onMapReady
 * only re-runs render, so the camera step is repeated once the map is ready. Both paths expect the
 * message to carry type attributes.
 */
package com.oblera.domain.messaging.ui.presenters

import com.google.android.gms.maps.model.LatLng
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.actions.LatLngUtil
import com.oblera.domain.messaging.ui.base.Presenter

import io.reactivex.disposables.CompositeDisposable

class LocationMessagePresenter(private val latLngUtil: LatLngUtil,
                               override val ui: Ui,
                               override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
                               override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : Presenter<LocationMessagePresenter.Ui> {

    interface Ui : Presenter.Ui {

        fun moveCameraToPosition(title: String?, markerPosition: LatLng)
        fun showLocationName(name: String?)
        fun showLocationDirection(address: String?)
    }

    private fun updateMarker(message: Message) {
        // Kotlin assert checks only when JVM assertions are enabled; otherwise a message without
        // type attributes goes on to extraction.
        assert(message.typeAttributes != null)
        val title = latLngUtil.extractTitleFromMessage(message)
        // When no coordinates can be extracted, the camera is left where it was and no error is
        // raised.
        latLngUtil.extractGoogleMapsLatLng(message)?.let {
            ui.moveCameraToPosition(title,it)
        }
    }

    fun onMapReady(message: Message) {
        render(message)
    }

    fun render(message: Message) {
        assert(message.typeAttributes != null)
        ui.showLocationDirection(latLngUtil.extractAddressFromMessage(message))
        ui.showLocationName(latLngUtil.extractTitleFromMessage(message))
        updateMarker(message)
    }
}
