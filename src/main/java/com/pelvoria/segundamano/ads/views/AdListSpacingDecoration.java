/*
 * Adds a right-hand gap to grid items in every column except the last, for 2 or 3 spans only. Any
 * other span count gets no offsets. With 3 spans, positions 0 and 1 get the gap and position 2
 * does not, and the pattern repeats.
 */
package com.pelvoria.segundamano.ads.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdListSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public AdListSpacingDecoration(int width, int spanCount) {
        setSpacing(width);
        this.spanCount = spanCount;
    }

    /**
     * A negative width is rejected, and the constructor goes through this check too.
     */
    public void setSpacing(int spacing) {
        if (spacing < 0) {
            throw new IllegalArgumentException("invalid width");
        }
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a view with no adapter position (-1), -1 % 2 and -1 % 3 are both -1 in Java, so it
        // gets no gap.
        final int position = parent.getChildAdapterPosition(view);
        if (spanCount==2){
            if (position % 2==0){
                outRect.set(0, 0, spacing, 0);
            }
        }
        if (spanCount==3){
            // Example: position 5 gives 5 % 3 = 2, the last column, so no gap is added.
            if(position%3 ==0 || position%3==1){
                outRect.set(0, 0, spacing, 0);
            }
        }
    }
}
