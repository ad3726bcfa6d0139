/*
 * Builds a LocationAddressDTO from the formatted address and address components of a location
 * lookup result. It throws IllegalStateException when there are no results, or when the first
 * result has no address components. A caller in an Rx chain therefore receives an error instead of
 * a partial address.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.repositories.model.api.LocationApiResult
import com.oblera.domain.messaging.repositories.model.dto.LocationAddressDTO

import io.reactivex.functions.Function

class LocationAddressDTOMapper : Function<LocationApiResult, LocationAddressDTO> {

    override fun apply(locationApiResult: LocationApiResult): LocationAddressDTO {

        // The null test is evaluated first, so isEmpty is never called on a null list.
        if (locationApiResult.results == null || locationApiResult.results.isEmpty()) throw IllegalStateException("LocationApiResult is getting invalid response")

        // only the first result is used
        val formattedAddress = locationApiResult.results[0].formattedAddress

        // A null or empty component list fails the whole mapping even when formattedAddress is
        // present.
        if (locationApiResult.results[0].locationApiResultAddressComponentItem == null || locationApiResult.results[0].locationApiResultAddressComponentItem.isEmpty()) {
            throw IllegalStateException("LocationApiResult is getting invalid response")
        }
        return LocationAddressDTO(formattedAddress, locationApiResult.results[0].locationApiResultAddressComponentItem)
    }

}
