@file:JvmName("UiUtils")

package com.oblera.domain.messaging.ui.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Large and extra-large screens count as tablets.
 */
fun Context?.isTablet(): Boolean = this != null &&
        (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

val Context.isTablet: Boolean
    @JvmName("isTabletScreen") get() = isTablet()

fun isPortrait(context: Context?): Boolean =
    context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE

@JvmName("isPortraitContext")
fun Context?.isPortrait(): Boolean = isPortrait(this)

/**
 * @return the pixels of [dp] on this screen, or null without a context.
 */
fun convertDpToPixels(context: Context?, dp: Int): Float? = context?.let {
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), it.resources.displayMetrics)
}

fun Context?.getDeviceHeightPercentageInPixels(percentage: Int): Float? =
    this?.resources?.displayMetrics?.let { it.heightPixels * percentage / 100f }

fun Context?.getDeviceWidthPercentageInPixels(percentage: Int): Float? =
    this?.resources?.displayMetrics?.let { it.widthPixels * percentage / 100f }

fun hideKeyboard(activity: Activity?) {
    val view = activity?.currentFocus ?: return
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun Activity?.hideKeyboard() = hideKeyboard(this)

fun showKeyboard(context: Context?, view: View) {
    view.requestFocus()
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
