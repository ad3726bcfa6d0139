/*
 * Stands in for the ornolfr rating-view library (not served by any registry): a row of five stars
 * drawn with the filled and half star bitmaps the caller sets, for the rating given.
 */
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class RatingView extends View {

    private static final int STARS = 5;
    private Drawable filled;
    private Drawable half;
    private float rating;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableFilled(Bitmap bitmap) {
        filled = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setDrawableHalf(Bitmap bitmap) {
        half = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        for (int i = 0; i < STARS; i++) {
            Drawable star = rating >= i + 1 ? filled : rating > i ? half : null;
            if (star != null) {
                star.setBounds(i * size, 0, (i + 1) * size, size);
                star.draw(canvas);
            }
        }
    }
}
