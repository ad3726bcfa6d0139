/*
 * Image view that, on API 21 and above, draws its image into an offscreen bitmap, composites a
 * mask drawable over it so the image survives only where the mask has alpha, and then copies the
 * result onto the screen; older versions draw normally. onSizeChanged rebuilds the bitmap and its
 * canvas at the measured size, and onDraw creates the bitmap lazily if none exists yet. The image
 * is always center-cropped.
 */
package com.pelvoria.segundamano.views.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;

public class HeaderImageView extends AppCompatImageView {
    Paint paint;
    private Drawable maskDrawable;
    private Canvas canvas;
    private Bitmap bitmap;

    public HeaderImageView(Context context) {
        super(context);
        init();
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private boolean supportsMasking() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void init() {
        if (supportsMasking()) {

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            // DST_IN keeps the destination (the image) only where the source (the mask) has alpha,
            // scaling the image's alpha by the mask's alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            maskDrawable = ContextCompat.getDrawable(getContext(), R.drawable.mask_profile_bitmap);

            canvas = new Canvas();
        }

        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (supportsMasking()) {

            if (bitmap == null) {
                bitmap = android.graphics.Bitmap.createBitmap(getMeasuredWidth(),
                        getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (this.canvas == null) {
                this.canvas = new Canvas(bitmap);
            }
            // The image is painted into the offscreen bitmap, not the screen, so the mask can be
            // applied before anything becomes visible.
            if (getDrawable() != null)
                super.onDraw(this.canvas);
            if (maskDrawable != null) {
                // The mask is drawn into a separate layer; on restore, that layer is composited
                // onto the image through the DST_IN paint.
                this.canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint, Canvas.ALL_SAVE_FLAG);
                maskDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                maskDrawable.draw(this.canvas);
                this.canvas.restore();
            }
            // The unqualified canvas here is the onDraw parameter, so the composed bitmap is
            // copied onto the view's real canvas at its origin.
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else
            super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (supportsMasking()) {
                // createBitmap rejects a zero width or height, so an unmeasured view keeps its
                // previous bitmap and canvas.
                if(getMeasuredWidth()>0 && getMeasuredHeight()>0){
                    bitmap = Bitmap.createBitmap(getMeasuredWidth(),
                                                 getMeasuredHeight(),
                                                 Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
        }
    }
}
