/*
 * FlowLayout specialised for plain strings: it accepts only non-null, non-empty strings and builds
 * a VibboFlowView that shows each one.
 */
package com.pelvoria.segundamano.views.flow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class VibboSimpleFlowLayout extends FlowLayout<String, VibboFlowView> {


    public VibboSimpleFlowLayout(Context context) {
        super(context);
    }

    public VibboSimpleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VibboSimpleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VibboSimpleFlowLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isValidItem(String item) {
        // A string of only spaces still passes, since isEmpty checks length alone.
        return item != null && !item.isEmpty();
    }

    @Override
    protected VibboFlowView createItemView(String item) {
        // Each call builds a new item view in this layout's context.
        VibboFlowView flowItem = new VibboFlowView(getContext());
        flowItem.setText(item);
        return flowItem;
    }
}
