package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.LocationAgent
import com.oblera.domain.messaging.model.LocationAddress

import io.reactivex.Observable

/** The address of a "latitude,longitude" position, from the geocoding service. */
class GetLocationAddress(private val locationAgent: LocationAgent) {

    fun execute(latLng: String): Observable<LocationAddress> = locationAgent.getLocation(latLng)
}
