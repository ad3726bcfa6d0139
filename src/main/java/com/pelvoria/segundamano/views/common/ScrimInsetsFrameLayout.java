/*
 * Paints a scrim drawable over the system window insets around its FrameLayout content. The
 * constructors read the drawable from the ScrimInsetsView styleable and switch drawing off. Later,
 * fitSystemWindows stores the insets, switches drawing back on when a drawable exists, schedules a
 * redraw and tells an optional listener. draw paints the children first and then four inset strips
 * on top, so no scrim appears until insets arrive.
 */
package com.pelvoria.segundamano.views.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelvoria.segundamano.R;

/**
 * A layout that draws things in the insets.
 */
@Deprecated
public class ScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Null until fitSystemWindows runs, and draw paints no strips while it is null.
     */
    private Rect insets;
    private Drawable scrimDrawable;
    /**
     * Reused for every strip on every frame, so draw allocates no Rect.
     */
    private Rect tempBounds = new Rect();

    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Initialize the attributes for this layout
     * @param context Context to get the system defaults from
     * @param attrs Attribute set with the ScrimInsetsFrameLayout styleable values set
     */
    @SuppressWarnings("ResourceType")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttrs =
        context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyleAttr, 0);

        if (styledAttrs != null) {
            scrimDrawable = styledAttrs.getDrawable(R.styleable.ScrimInsetsView_sgmInsetForeground);
            styledAttrs.recycle();

            // Drawing stays off until insets are known, and fitSystemWindows decides whether to
            // switch it back on.
            setWillNotDraw(true);
        }
    }

    /**
     * Keeps a copy of the given insets and notifies the callback.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Stores a copy, so later changes to the caller's Rect don't move the strips. The callback
        // below still receives the caller's Rect.
        this.insets = new Rect(insets);
        // With no scrim drawable there is nothing of this view's own to paint, so the draw pass
        // stays skipped.
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true reports the insets as consumed by this view.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null) {
            if (scrimDrawable != null) {
                int restoreCount = canvas.save();
                // Shifts by the scroll offset so the strips stay over the visible edges instead of
                // scrolling with the content.
                canvas.translate(getScrollX(), getScrollY());

                // Top
                tempBounds.set(0, 0, width, insets.top);
                scrimDrawable.setBounds(tempBounds);
                scrimDrawable.draw(canvas);

                // Bottom
                tempBounds.set(0, height - insets.bottom, width, height);
                scrimDrawable.setBounds(tempBounds);
                scrimDrawable.draw(canvas);

                // Left
                tempBounds.set(0, insets.top, insets.left, height - insets.bottom);
                // The side strips run only from the bottom of the top strip to the top of the
                // bottom strip, so corners aren't painted twice. For example, 1080x1920 with
                // insets top 63 and bottom 126 gives left bounds (0, 63, left, 1794), which is
                // empty when left is 0.
                scrimDrawable.setBounds(tempBounds);
                scrimDrawable.draw(canvas);

                // Right
                tempBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
                scrimDrawable.setBounds(tempBounds);
                scrimDrawable.draw(canvas);

                canvas.restoreToCount(restoreCount);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // Lets an animated or stateful scrim drawable request redraws of this view;
            // onDetachedFromWindow clears it again.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {

        void onInsetsChanged(Rect insets);
    }
}
