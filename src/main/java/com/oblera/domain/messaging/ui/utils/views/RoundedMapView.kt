package com.oblera.domain.messaging.ui.utils.views

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.gms.maps.MapView
import com.oblera.domain.messaging.ui.R

/**
 * A MapView clipped to the rounded corners of the message bubbles.
 */
class RoundedMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MapView(context, attrs, defStyle) {

    init {
        val radius = resources.getDimension(R.dimen.mc_small_rounded_corner_image)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
