/*
 * Null-aware conversion, hashing, equality, null-check, fallback and comparison helpers, plus
 * partition, which wraps a non-empty list in a Partition chunk view.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.base.Function
import java.util.Comparator

// Helpers mirroring java.util.Objects.

fun Any?.toString(nullDefault: String): String {
    return if (this != null) this.toString() else nullDefault
}

fun Any?.hashCode(): Int {
    return this?.hashCode() ?: 0
}

/**
 * Hashes the array contents, so equal arguments in the same order give equal results.
 */
fun hashCode(vararg values: Any?): Int {
    return values.contentHashCode()
}

fun Any?.areEquals(other: Any?): Boolean {
    return this == other
}

fun <T> T.requireNonNull(): T = this ?: throw NullPointerException("obj == null")

fun <T> T.requireNonNull(message: String): T = this ?: throw NullPointerException(message)

fun <T, R> T.orNull(function: Function<T, R>): R? {
    return orElse(function, null)
}

fun <T, R> T.orElse(function: Function<T, R>, defaultValue: R?): R? {
    // The default applies both when the receiver is null and when the function returns null.
    return if (this != null) function.apply(this) ?: defaultValue else defaultValue
}

infix fun <T> T.orElse(defaultValue: T?) = this ?: defaultValue

fun Any?.toString(): String {
    return this?.toString() ?: "null"
}

fun <T> T.compare(other: T, c: Comparator<in T>): Int {
    // Identical references short-circuit to 0 without calling the comparator.
    return if (this === other) 0 else c.compare(this, other)
}

fun Any?.areNotEquals(other: Any?): Boolean {
    return !areEquals(other)
}

fun <T> partition(list: List<T>?, size: Int): List<List<T>> {
    // Null or empty gives an empty list; 5 items split by 2 give chunks of 2, 2 and 1.
    return if (list.isNullOrEmpty()) {
        emptyList()
    } else {
        Partition(list, size)
    }
}

// Intentionally does nothing with its arguments.
fun noOp(vararg o: Any?) {
}
