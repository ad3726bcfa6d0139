package com.fenlelia.android.extensions.internal

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lazy delegate
 */
internal class Lazy<T, V>(
    private val initializer: (T, KProperty<*>) -> V
) : ReadOnlyProperty<T, V> {

    /**
     * EMPTY rather than null, so a null result is cached too.
     */
    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        // Runs once per delegate after a successful call; a throwing initializer leaves EMPTY and
        // is retried.
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        // Anything other than EMPTY was produced by the initializer as a V.
        @Suppress("UNCHECKED_CAST")
        return value as V
    }

    private object EMPTY
}
