/*
 * Keeps one shared registry of trackers and sends each event to every registered tracker, each in
 * its own coroutine, where the tracker's type check decides whether it handles it.
 */
package com.oblera.domain.messaging.tracking

import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent
import com.oblera.domain.messaging.utils.Mockable
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Mockable
open class TrackerManager {

    companion object {

        val instance = TrackerManager()
    }

    private val trackers = CopyOnWriteArrayList<MessagingTracker<*>>()

    /**
     * Returns false for a tracker already present; addTrackers does no such check.
     */
    open fun addTracker(tracker: MessagingTracker<*>) =
            if (trackers.contains(tracker)) false else trackers.add(tracker)

    open fun addTrackers(tracker: Collection<MessagingTracker<*>>) = trackers.addAll(tracker)

    open fun removeTracker(tracker: MessagingTracker<*>) = trackers.remove(tracker)

    open fun clear() = trackers.clear()

    open fun <E : MessagingBaseEvent> trackEvent(event: E): List<Job> {
        // One Job per tracker registered at call time; an empty registry gives an empty list.
        return trackers.map { GlobalScope.launch { it.track(event) } }
    }
}
