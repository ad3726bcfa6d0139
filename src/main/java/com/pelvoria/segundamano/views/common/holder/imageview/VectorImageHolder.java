/*
 * Holds a drawable resource id and a tint; applyTo loads that drawable for the image view's
 * context, wraps it for tinting, tints it and sets the result as the view's image.
 */
package com.pelvoria.segundamano.views.common.holder.imageview;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

public class VectorImageHolder extends ImageHolder {

    private int drawableResId;

    public VectorImageHolder(int drawableResId, int tintColor) {
        this.drawableResId = drawableResId;
        setTintColor(tintColor);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void applyTint(ImageView imageView, int tintColor) {

            Drawable drawable = AppCompatDrawableManager.get().getDrawable(
                    imageView.getContext(), drawableResId);

            // The wrapped drawable, not the one loaded, takes the tint, and it is the one the view
            // receives.
            Drawable tintDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintDrawable, tintColor);

            imageView.setImageDrawable(tintDrawable);

    }
}
