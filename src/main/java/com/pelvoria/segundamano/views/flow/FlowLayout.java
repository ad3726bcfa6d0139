/*
 * Places one child view per accepted item in rows, left to right, opening a new row when the next
 * child would pass the right edge. setItems rebuilds the children through the subclass's
 * isValidItem and createItemView. onMeasure sizes the layout and onLayout places the children by
 * the same wrapping rule, so the two loops must stay in step or children land outside the measured
 * area.
 */
package com.pelvoria.segundamano.views.flow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out one view per item left to right, wrapping to a new line when a view no longer fits.
 * Subclasses say which items are shown and build each item's view.
 */
public abstract class FlowLayout<T, V extends View> extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract boolean isValidItem(T item);

    protected abstract V createItemView(T item);

    /**
     * Replaces the shown items; invalid items are skipped.
     */
    public void setItems(List<T> items) {
        clearItems();
        for (T item : items) {
            if (isValidItem(item)) {
                addView(createItemView(item));
            }
        }
    }

    public void clearItems() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED width the limit is Integer.MAX_VALUE, so all children share one row.
        // Otherwise it is the width less horizontal padding, e.g. 300 − 16 − 16 = 268.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 guard keeps a too-wide first child on its own row instead of leaving an
            // empty row. With limit 268 and widths 120, 120, 60: 240 + 60 = 300 > 268, so the
            // third child starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Only a wrap adds a row's height, so the last row is added here; with no children only
        // the padding remains.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding and is checked against the right padding edge, the same
        // limit onMeasure used.
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxX) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
