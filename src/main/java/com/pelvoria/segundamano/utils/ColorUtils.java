/*
 * Resolves colour resources and judges whether an ARGB colour counts as bright.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    private static final int DARK_COLOR_LUMA = 16;

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Alpha is ignored. The weights sum to 1, so a grey of level v has luma v: 0x202020 gives 32
     * and is bright, while 0x0A0A0A gives 10 and is not.
     */
    public static boolean isBrightColor(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = (color) & 0xff;

        double luma = 0.2126 * r + 0.7152 * g + 0.0722 * b; // per ITU-R BT.709
        return luma >= DARK_COLOR_LUMA;
    }
}
