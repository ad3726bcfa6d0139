/*
 * Boolean idling resource whose return to idle is decided by a caller-supplied predicate applied
 * to each value passed to evaluate.
 */
package com.oblera.domain.messaging.utils

import timber.log.Timber

class FunctionIdlingResource<T>(
    name: String,
    initiallyIdle: Boolean = true,
    debug: Boolean = true
) : BooleanIdlingResource(name, initiallyIdle, debug) {
    /**
     * Until replaced, the evaluator returns the constant initiallyIdle, whatever value it
     * receives.
     */
    private var evaluator: (T) -> Boolean = { initiallyIdle }

    fun evaluate(new: T) {
        val idle = evaluator(new)
        Timber.d("Evaluating $new and result is $idle")

        // A false result leaves the current state unchanged; it never marks the resource busy.
        if (idle) {
            stop()
        }
    }

    /**
     * Returns this, so the resource can be configured and registered in one expression.
     */
    fun updateEvaluator(newEvaluator: (T) -> Boolean): FunctionIdlingResource<T> {
        evaluator = newEvaluator
        return this
    }
}
