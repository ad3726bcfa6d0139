/*
 * Builds the Intent that opens CarouselActivity with the four messaging-center layouts, a custom
 * last-page button text and a green button color. createIntent needs a Context both to resolve
 * that color and to build the Intent.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.carousel.CarouselActivity;

public class ChatCarouselIntentProvider {
    private static final int[] layoutIds = new int[] {
            R.layout.fragment_carousel_mc_0,
            R.layout.fragment_carousel_mc_1,
            R.layout.fragment_carousel_mc_2,
            R.layout.fragment_carousel_mc_3
    };

    public static Intent createIntent(Context context) {
        CarouselActivity.Builder builder = new CarouselActivity.Builder();
        builder.addLayouts(layoutIds);
        builder.setLastPageText(R.string.carousel_mc_button_go);
        // ContextCompat turns the color resource id into a resolved color int, as the builder
        // expects a color value here.
        builder.setButtonsColor(ContextCompat.getColor(context, R.color.green_dark));
        return builder.build(context);
    }
}
