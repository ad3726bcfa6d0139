/*
 * Espresso idling resource base that times its busy periods and tells Espresso when it returns to
 * idle. Subclasses supply getName and isIdleNow. eventOccurs records the busy start only when the
 * resource was idle. idle() fires the registered callback, then logs how long it was busy.
 */
package com.oblera.domain.messaging.utils

import android.os.SystemClock

import androidx.test.espresso.IdlingResource

import java.util.Date

import timber.log.Timber

abstract class BaseIdlingResource(val debug: Boolean = true) : IdlingResource {

    @Volatile
    private var resourceCallback: IdlingResource.ResourceCallback? = null
    @Volatile
    private var becameIdleAt: Long = 0
    @Volatile
    private var becameBusyAt: Long = 0

    fun eventOccurs(customEvent: String = "") {
        // This is read before the subclass marks itself busy, so only the first event of a busy
        // period stamps becameBusyAt and later events keep the original start.
        val isIdleNow = isIdleNow()
        if (isIdleNow) {
            becameBusyAt = SystemClock.uptimeMillis()
        }

        if (debug) {
            Timber.d(
                "BaseIdlingResource: resource $name working since ${Date(
                    becameBusyAt
                )} and ${if (isIdleNow) "wasIdle" else "wasNotIdle"} $customEvent"
            )
        }
    }

    fun idle() {
        // Null until Espresso registers a callback, in which case only the timing is updated.
        resourceCallback?.onTransitionToIdle()

        becameIdleAt = SystemClock.uptimeMillis()
        // If eventOccurs never stamped a start, becameBusyAt is 0 and this is the whole uptime.
        val timeSpentWorking = becameIdleAt - becameBusyAt
        if (debug) Timber.d("BaseIdlingResource: resource $name went stop! (Time spent not stop: $timeSpentWorking)")
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        this.resourceCallback = callback
    }
}
