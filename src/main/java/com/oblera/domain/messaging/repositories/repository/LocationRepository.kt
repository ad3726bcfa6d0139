/*
 * Forwards a latLng string unchanged to a single location data source and returns the address
 * observable it gives.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.repositories.model.dto.LocationAddressDTO
import com.oblera.domain.messaging.repositories.source.location.LocationDataSource

import io.reactivex.Observable

class LocationRepository(private val dataSource: LocationDataSource) {

    fun getLocation(latLng: String): Observable<LocationAddressDTO> {
        return dataSource.getLocation(latLng)
    }
}
