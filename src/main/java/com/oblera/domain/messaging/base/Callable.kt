/*
 * A single-method supplier that returns a value when called.
 */
package com.oblera.domain.messaging.base

fun interface Callable<T> {
    fun call(): T
}
