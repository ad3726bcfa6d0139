/*
 * Clones a drawable via its constant state, else returns the same instance.
 */
@file:JvmName("DrawableExtensions")

package com.oblera.formui.utils

import android.graphics.drawable.Drawable

fun Drawable.clone(): Drawable = constantState?.newDrawable() ?: this
