package com.oblera.domain.messaging.ui.factory

import android.content.Context
import com.oblera.domain.messaging.ui.utils.UiElapsedTimeDisplay
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay

/**
 * Builds the display of message times (today's hour, weekday or date) for a context.
 */
open class UiElapsedTimeDisplayFactory {

    open fun create(context: Context): MessagingElapsedTimeDisplay = UiElapsedTimeDisplay(context)
}
