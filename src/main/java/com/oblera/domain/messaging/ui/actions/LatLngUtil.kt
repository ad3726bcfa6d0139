package com.oblera.domain.messaging.ui.actions

import com.google.android.gms.maps.model.LatLng
import com.oblera.domain.messaging.model.message.Message

/**
 * Reads the map position, title and address out of a location message.
 */
interface LatLngUtil {

    fun extractAddressFromMessage(message: Message?): String?

    fun hasGoogleMapLatLng(message: String): Boolean

    fun extractGoogleMapsLatLng(message: Message): LatLng?

    fun extractGoogleMapsLatLng(message: String): LatLng?

    fun extractTitleFromMessage(message: Message?): String?
}
