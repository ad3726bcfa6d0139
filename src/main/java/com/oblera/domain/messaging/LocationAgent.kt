/*
 * Passes the position string to LocationRepository and maps each answer through
 * LocationAddressMapper.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.model.LocationAddress
import com.oblera.domain.messaging.model.LocationAddressMapper
import com.oblera.domain.messaging.repositories.repository.LocationRepository

import io.reactivex.Observable

/** The address of a "latitude,longitude" position. */
class LocationAgent(private val locationRepository: LocationRepository,
                    private val locationAddressMapper: LocationAddressMapper) {

    /**
     * latLng is neither parsed nor checked here; e.g. "40.4,-3.7" is forwarded as given.
     */
    fun getLocation(latLng: String): Observable<LocationAddress> =
            locationRepository.getLocation(latLng).map(locationAddressMapper)
}
