package com.fenlelia.android.extensions.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenlelia.android.extensions.internal.required
import kotlin.properties.ReadOnlyProperty

/**
 * View helpers: bindView(id) binds a child view lazily, hideKeyboard() hides the soft keyboard
 * and showKeyboard() shows it for this view.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { view: View, viewId -> view.findViewById(viewId) }

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
