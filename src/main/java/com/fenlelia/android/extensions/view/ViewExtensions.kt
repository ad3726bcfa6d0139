package com.fenlelia.android.extensions.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenlelia.android.extensions.internal.required
import kotlin.properties.ReadOnlyProperty

/**
 * View helpers under the short names their callers use: a(id) binds a child view lazily,
 * a() hides the soft keyboard and c() shows it for this view.
 */
fun <V : View> View.a(id: Int): ReadOnlyProperty<View, V> = required(id) { view: View, viewId -> view.findViewById(viewId) }

fun View.a() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.c() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
