/*
 * Reads locations from chat messages, either from the address, name, latitude and longitude type
 * attributes of a Message, or from a maps.google.com loc: link inside plain text. Text parsing
 * first checks the whole text against a regex, then splits off the link prefix and the comma to
 * get two doubles. Numbers that cannot be parsed are logged and give null.
 */
package com.oblera.domain.messaging.ui.actions

import com.google.android.gms.maps.model.LatLng
import com.oblera.domain.messaging.model.message.Message

import timber.log.Timber

class MessagingLatLngUtil : LatLngUtil {

    companion object {
        private const val GOOGLE_MAPS_LINK_REGEX = ".*(https?)://maps\\.google\\.com/maps\\?q=loc:(-)?\\d+(\\.\\d+)?,(-)?\\d+(\\.\\d+)?.*"
        private const val GOOGLE_MAP_ROOT_REGEX = "(https?)://maps\\.google\\.com/maps\\?q=loc:"
        private const val LAT_LNG_LITERAL_REGEX = "(-)?\\d+(\\.\\d+)?,(-)?\\d+(\\.\\d+)?"
        private const val ONE_NUMBER = "(-)?\\d+(\\.\\d+)?"
        private const val COMA_LITERAL = ","
    }

    override fun extractAddressFromMessage(message: Message?): String? =
            message?.typeAttributes?.get("address")

    /**
     * https://maps.google.com/maps?q=loc:12.345,-6.789
     */
    override fun hasGoogleMapLatLng(message: String): Boolean {
        if (message.isNotEmpty()) {
            // Newlines are removed because the dot in the regex does not match them. matches must
            // cover the whole text, hence the .* at each end.
            message.replace("\n", "").also {
                return it.matches(Regex(GOOGLE_MAPS_LINK_REGEX))
            }
        }
        return false
    }

    override fun extractGoogleMapsLatLng(message: Message): LatLng? {
        val messageTypeAttributes = message.typeAttributes
        // Both keys must be present, and a value that is not a valid double is logged and yields
        // null rather than an exception.
        return if (messageTypeAttributes?.containsKey("latitude") == true
                && messageTypeAttributes.containsKey("longitude")){
            messageTypeAttributes
        } else {
            null
        }?.let {
            try {
                LatLng(it["latitude"]!!
                        .toDouble(), it["longitude"]!!.toDouble())
            } catch (e: NumberFormatException) {
                Timber.e(e ,"extractGoogleMapsLatLng... messageTypeAttributes: %s",
                        message.typeAttributes)
                null
            }
        }
    }

    override fun extractGoogleMapsLatLng(message: String): LatLng? {
        val latLong = if (hasGoogleMapLatLng(message)) message else null
        latLong?.split(GOOGLE_MAP_ROOT_REGEX.toRegex())
                ?.dropLastWhile { it.isEmpty() }
                ?.toTypedArray()
                ?.takeIf { it.size > 1 }
                ?.let {
                    it[1].split(",".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                }?.takeIf {
                    it.size > 1
                }?.let {
                    try {
                        return LatLng(it[0].toDouble(), it[1].toDouble())
                    } catch (e: NumberFormatException) {
                        Timber.e(e, "extractGoogleMapsLatLng(..) latLogString: %s", *it)
                    }
                }
        return null
    }

    override fun extractTitleFromMessage(message: Message?): String? =
            message?.typeAttributes?.get("name")

}
