/*
 * Fades a view in by making it visible at alpha 0 and animating alpha to 1 over 500 ms; a null
 * view is ignored.
 */
package com.pelvoria.segundamano.ads.views;

import android.animation.ValueAnimator;
import android.view.View;

public class DistanceLabelAnimation {
    void fadeIn(View view) {
        if (view != null) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f, 1f);
            fadeAnim.addUpdateListener(animation -> view.setAlpha((float) animation.getAnimatedValue()));
            fadeAnim.setDuration(500);
            fadeAnim.start();
        }
    }
}
