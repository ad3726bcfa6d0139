package com.pelvoria.segundamano.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.roughike.bottombar.BottomBar;

public class HackBottomBar extends BottomBar {
    public HackBottomBar(Context context) {
        super(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Removes the badge of every tab before the base class saves its state, on each save.
        for (int i = 0; i < getTabCount(); i++) {
            getTabAtPosition(i).removeBadge();
        }
        return super.onSaveInstanceState();
    }

    public HackBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
