/*
 * Single-choice tag view. Its constructor runs after TagsView has set vertical orientation and
 * replaces it with horizontal.
 */
package com.oblera.formui.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SingleTagSelectorView with its tags in one row.
 */
public class SingleTagSelectorOneLineView extends SingleTagSelectorView {

    public SingleTagSelectorOneLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
