package com.oblera.domain.messaging.ui.actions

import android.content.Intent
import com.oblera.domain.messaging.ui.location.model.Location

/**
 * Reads the location that LocationActivity returns in its result intent.
 */
open class LocationExtractor {

    open fun execute(intent: Intent?): Location? = intent?.extras?.getParcelable("LOCATION_DATA")
}
