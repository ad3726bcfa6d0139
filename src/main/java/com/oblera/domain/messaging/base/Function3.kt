/*
 * A single-method mapping from three arguments to one result.
 */
package com.oblera.domain.messaging.base

fun interface Function3<A, B, C, R> {
    fun apply(a: A, b: B, c: C): R
}
