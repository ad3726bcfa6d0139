package com.oblera.domain.messaging.repositories.source.location

import com.oblera.domain.messaging.repositories.model.dto.LocationAddressDTO

import io.reactivex.Observable

/** Gives the address of a "lat,lng" position. */
interface LocationDataSource {

    fun getLocation(latLng: String): Observable<LocationAddressDTO>
}
