package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Draws a (vector) drawable into a bitmap, e.g. a map marker.
 */
interface BitmapExtractor {

    fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap?
}

fun createBitMapExtractor(): BitmapExtractor = object : BitmapExtractor {
    override fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
    }
}
