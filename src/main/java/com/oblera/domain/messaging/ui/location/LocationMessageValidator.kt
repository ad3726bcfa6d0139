/*
 * Accepts a message as a location only if its type is LOCATION, coordinates can be extracted from
 * it, and it has non-null name and address type attributes. The checks short-circuit, so
 * coordinate extraction is skipped for other message types.
 */
package com.oblera.domain.messaging.ui.location

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.actions.LatLngUtil
import com.oblera.domain.messaging.utils.isNotNull

class LocationMessageValidator(private val latLngUtil: LatLngUtil) {

    fun isValid(message: Message) =
        "LOCATION" == message.type &&
            isNotNull(latLngUtil.extractGoogleMapsLatLng(message)) &&
            isNotNull(message.typeAttributes?.get("name")) &&
            isNotNull(message.typeAttributes?.get("address"))
}
