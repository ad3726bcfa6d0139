/*
 * Turns a geocoding DTO into a LocationAddress. It keeps the formatted address and builds a short
 * label by looking up the address components by type.
 */
package com.oblera.domain.messaging.model

import com.oblera.domain.messaging.repositories.model.dto.LocationAddressDTO
import io.reactivex.functions.Function

class LocationAddressMapper : Function<LocationAddressDTO, LocationAddress> {

  override fun apply(locationAddressDTO: LocationAddressDTO): LocationAddress {
    val address = locationAddressDTO.formattedAddress
    val addressComponents = locationAddressDTO.addressComponents

    // If several components share a type, the component processed last overwrites the earlier
    // ones.
    val addressComponentsPerTypeMap = HashMap<String, String?>()
    addressComponents.map {
      it.types?.asIterable() to it.longName
    }.forEach { (types, longName) ->
      // each type of a component maps to that component's long name
      types?.forEach { type -> addressComponentsPerTypeMap[type] = longName }
    }

    val route = addressComponentsPerTypeMap["route"] ?: ""
    // For example, route "Main St" with street_number "5" gives "Main St, 5", while a street
    // number without a route gives ", 5".
    val streetNumber = addressComponentsPerTypeMap["street_number"]?.run { ", $this" } ?: ""
    val premise = addressComponentsPerTypeMap["premise"] ?: ""
    val country = addressComponentsPerTypeMap["country"] ?: ""

    val streetName = "$route$streetNumber"

    // The label uses the street name if there is one, then the premise, then the country, and is
    // an empty string when all three are missing.
    return LocationAddress(
        address,
        if (streetName.isNotEmpty()) streetName else
          if (premise.isNotEmpty()) premise
          else country)
  }
}
