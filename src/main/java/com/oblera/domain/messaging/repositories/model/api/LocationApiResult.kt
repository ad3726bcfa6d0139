/*
 * Gson shape of the geocoding answer: a nullable list of results, each with a formatted address
 * and its address components.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** The answer of the geocoding service. */
class LocationApiResult(@SerializedName("results") val results: List<LocationApiResultItem>?)

class LocationApiResultItem(
        @SerializedName("formatted_address") val formattedAddress: String,
        @SerializedName("address_components") val locationApiResultAddressComponentItem: List<LocationApiResultAddressComponentItem>)
