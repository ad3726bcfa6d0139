package com.renvivan.pao;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Animación del tamaño de una View
 */
public class ResizeAnimationPAO extends Animation {
    /**
     * mFromWidth stays null with the height-only constructor. applyTransformation uses that to
     * leave the width alone.
     */
    private Float mToHeight;
    private Float mFromHeight;
    private Float mToWidth;
    private Float mFromWidth;
    private View mView;

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Resize de altura
     * @param v View
     * @param fromHeight altura inicial
     * @param toHeight altura finall
     * @param duration duración de la animación
     */
    public ResizeAnimationPAO(View v, float fromHeight, float toHeight, int duration) {

        mToHeight = toHeight;
        mFromHeight = fromHeight;
        mView = v;
        setDuration(duration);

        // The view's layout params must be LinearLayout.LayoutParams, or this cast throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();
        // The height-only form starts one pixel above fromHeight (e.g. 0 gives 1). The
        // width-and-height form starts at fromHeight exactly.
        lp.height = mFromHeight.intValue() + 1;

    }

    /**
     * Resize de anchura y altura
     * @param v View
     * @param fromWidth anchura inicial
     * @param fromHeight altura inicial
     * @param toWidth anchura final
     * @param toHeight altura final
     * @param duration duración de la animación
     */
    public ResizeAnimationPAO(View v, float fromWidth, float fromHeight, float toWidth, float toHeight, int duration) {

        mToHeight = toHeight;
        mToWidth = toWidth;

        mFromHeight = fromHeight;
        mFromWidth = fromWidth;

        mView = v;
        setDuration(duration);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();
        lp.height = mFromHeight.intValue();

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Eased fraction from 0 to 1. For example, 100 to 300 at 0.5 gives 200, and the int cast
        // truncates.
        float alpha = interpolator.getInterpolation(interpolatedTime);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mView.getLayoutParams();


        lp.height = (int) (mFromHeight + (mToHeight - mFromHeight) * alpha);

        if(mFromWidth != null) {

            lp.width = (int) (mFromWidth + (mToWidth - mFromWidth) * alpha);
        }

        // Without this, the changed params would not be laid out on each frame.
        mView.requestLayout();

    }

}
