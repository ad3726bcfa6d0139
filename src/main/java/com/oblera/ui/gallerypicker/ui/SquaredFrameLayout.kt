/*
 * A frame layout that stays square by measuring itself and its children with one spec, taken from
 * either its width or its height.
 */
package com.oblera.ui.gallerypicker.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.oblera.ui.gallerypicker.R

class SquaredFrameLayout : FrameLayout {

    /**
     * Stays false for the code-only constructor, so those instances follow the height spec, unlike
     * XML instances that omit the attribute.
     */
    private var matchToWidth = false


    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.CustomViewAttrs, 0, 0)
        try {
            // An XML view without the attribute follows its width; the TypedArray is recycled even
            // if reading it throws.
            matchToWidth = typedArray.getBoolean(R.styleable.CustomViewAttrs_matchToWidth, true)
        } finally {
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sides take the one spec, so the children are measured in the square itself.
        val side = if (matchToWidth) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(side, side)
    }
}
