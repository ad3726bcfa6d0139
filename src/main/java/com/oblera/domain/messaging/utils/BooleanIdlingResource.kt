package com.oblera.domain.messaging.utils

import java.util.concurrent.atomic.AtomicBoolean

//If initiallyIdle is true it means the resource start waiting for computing, and we need to call working to indicate
//it started computing
open class BooleanIdlingResource(
    private val resourceName: String,
    initiallyIdle: Boolean = true,
    debug: Boolean = true
) : BaseIdlingResource(debug) {

    private val isIdle: AtomicBoolean = AtomicBoolean(initiallyIdle)

    override fun getName(): String = resourceName

    override fun isIdleNow(): Boolean {
        return isIdle.get()
    }

    /**
     * idle() runs while isIdle is still false, and only then is the flag set.
     */
    fun stop() {
        idle()
        isIdle.set(true)
    }

    /**
     * eventOccurs() reads the flag first, so the busy time is only taken when the resource was
     * idle.
     */
    fun working() {
        eventOccurs()
        isIdle.set(false)
    }
}
