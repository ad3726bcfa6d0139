/*
 * A single-method mapping from one value to a result.
 */
package com.oblera.domain.messaging.base

fun interface Function<T, R> {
    fun apply(t: T): R
}
