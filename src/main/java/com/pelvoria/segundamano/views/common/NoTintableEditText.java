/*
 * Edit text whose getBackground is overridden to return null every time, so any code that reads
 * the background through this getter finds none, whatever background was set on the view.
 */
package com.pelvoria.segundamano.views.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class NoTintableEditText extends AppCompatEditText {

    public NoTintableEditText(Context context) {
        super(context);
    }

    public NoTintableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTintableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawable getBackground(){
        return null;
    }
}
