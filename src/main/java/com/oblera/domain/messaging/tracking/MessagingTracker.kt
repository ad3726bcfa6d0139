/*
 * Passes an event to trackEvent only when its runtime class is assignable to this tracker's
 * declared type, silently ignoring others.
 */
package com.oblera.domain.messaging.tracking

import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent

abstract class MessagingTracker<T : MessagingBaseEvent>(val type: Class<T>) {

    abstract fun trackEvent(event: T)

    fun <D : MessagingBaseEvent> track(event: D) {
        if (type.isAssignableFrom(event::class.java)) {
            trackEvent(event as T)
        }
    }
}
