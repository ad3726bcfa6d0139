/*
 * Static helpers that read one colour attribute from the context's theme. getColor returns 0 when
 * the theme does not resolve the attribute to a colour.
 */
package com.oblera.formui.utils;

import android.content.Context;
import android.content.res.TypedArray;

import com.oblera.formui.R;

/**
 * Colours of the current theme.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    private static int getColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] { attr });
        int color = values.getColor(0, 0);
        // Returns the TypedArray to the framework's pool, so it has to come after getColor has
        // read the value.
        values.recycle();
        return color;
    }

    public static int getAccentColor(Context context) {
        return getColor(context, R.attr.colorAccent);
    }

    public static int getPrimaryColor(Context context) {
        return getColor(context, R.attr.colorPrimary);
    }
}
