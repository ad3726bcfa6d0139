package com.oblera.domain.messaging.repositories.source.location

import com.oblera.domain.messaging.repositories.mapper.LocationAddressDTOMapper
import com.oblera.domain.messaging.repositories.model.dto.LocationAddressDTO

import io.reactivex.Observable

class LocationApiClient(private val geocodeApiKey: String?,
                        private val locationApiRest: LocationApiRest,
                        private val locationAddressDTOMapper: LocationAddressDTOMapper) : LocationDataSource {

    override fun getLocation(latLng: String): Observable<LocationAddressDTO> =
            locationApiRest.getLocation(latLng, geocodeApiKey).map(locationAddressDTOMapper)
}
