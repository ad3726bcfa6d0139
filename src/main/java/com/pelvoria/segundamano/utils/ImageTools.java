/*
 * Derives display colours from a bitmap and resolves a photo Uri to a file path. paletteFromBitmap
 * generates a Palette off the calling thread, picks a swatch through getBetterSwatch, darkens that
 * colour with getDarkColor, and passes both colours to a ColorsCallback held through a
 * WeakReference.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.palette.graphics.Palette;

import com.pelvoria.segundamano.utils.uris.UriUtils;

import java.lang.ref.WeakReference;

public class ImageTools {
    /**
     * Multiplier applied to each colour channel; 0.7 keeps 70% of the channel's value.
     */
    public static final float FACTOR_DARKNESS = 0.7f;


    /**
     * Preference order is the vibrant swatch, then the muted one, then the first swatch. Returns
     * null when the palette is null or none of these yields a swatch.
     */
    public static Palette.Swatch getBetterSwatch(Palette palette) {
        if (palette != null){
            if (palette.getVibrantSwatch() != null) {
                return  palette.getVibrantSwatch();
            } else if (palette.getMutedSwatch() != null) {
                return palette.getMutedSwatch();
            } else if (palette.getSwatches().size() > 0) {
                return palette.getSwatches().get(0);
            }
        }

        return null;
    }


    public static int getDarkColor(int normalColor) {
        int a = Color.alpha(normalColor);
        int r = Color.red(normalColor);
        int g = Color.green(normalColor);
        int b = Color.blue(normalColor);

        // Alpha is kept and only RGB is scaled. For example, r=100, g=150, b=200 becomes 70, 105,
        // 140, with the cast truncating fractions toward zero.
        return Color.argb(a, Math.max((int)(r * FACTOR_DARKNESS), 0), Math.max((int)(g * FACTOR_DARKNESS), 0), Math.max((int)(b * FACTOR_DARKNESS), 0));
    }


    public static String getPath(Context context, Uri photoUri) {
        String path = null;

        try {
            path = UriUtils.getPath(context, photoUri);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return path;
    }


    public static void paletteFromBitmap(final Bitmap bitmap, final int defaultColor, final WeakReference<ColorsCallback> weakCallback) {
        // If the bitmap is null or the callback is already gone, no palette is generated and the
        // callback is never called.
        if (bitmap != null && weakCallback != null && weakCallback.get() != null) {
            Palette.from(bitmap).generate(palette -> {
                int bestPrimaryColor = defaultColor;

                // A null palette also means the callback is not called, even though defaultColor
                // is available.
                if (palette != null) {
                    Palette.Swatch swatch = getBetterSwatch(palette);

                    if (swatch != null) {
                        bestPrimaryColor = swatch.getRgb();
                    }

                    int bestDarkColor = getDarkColor(bestPrimaryColor);

                    // The reference is read again because generation is asynchronous and the
                    // callback may have been collected in the meantime.
                    ColorsCallback callback = weakCallback.get();
                    if (callback != null) {
                        callback.onColorGenerated(bestPrimaryColor, bestDarkColor, ColorUtils.isBrightColor(bestDarkColor));
                    }
                }
            });
        }
    }
}
