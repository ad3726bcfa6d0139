/*
 * Builds lazy view delegates: the finder runs on first read, its result is cached and cast to V,
 * and a null result throws an error naming the property.
 */
package com.fenlelia.android.extensions.internal

import android.view.View
import kotlin.reflect.KProperty

internal fun viewNotFound(id: Int, desc: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${desc.name}' not found.")

internal fun <T : Any, V : View> required(id: Int, finder: (T, Int) -> View?) = Lazy { thisRef: T, desc ->
    finder(thisRef, id)?.let { it as V } ?: viewNotFound(id, desc)
}
