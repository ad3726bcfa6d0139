package com.pelvoria.segundamano.carousel;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.pelvoria.segundamano.R;

public class CrossfadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // pageWidth / 2 is integer division. For example, a width of 1081 at position 0.5 gives a
        // shift of -270.
        int pageWidth = view.getWidth();
        View carouselObject = view.findViewById(R.id.carousel_object);

        // Only pages on screen are shifted; the fully centred page (0) gets a shift of zero.
        // Off-screen pages are skipped.
        if (position > -1 && position < 1) {
            float shift = (-position) * (pageWidth / 2);
            if (carouselObject != null) {
                ViewCompat.setTranslationX(carouselObject, shift);
            }
        }
    }
}
