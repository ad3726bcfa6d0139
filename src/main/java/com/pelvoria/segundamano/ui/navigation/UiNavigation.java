/*
 * Base for navigation chrome: subclasses supply the layout, tab selection and badges for integer
 * tab codes, and report taps through the single Callback held here.
 */
package com.pelvoria.segundamano.ui.navigation;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UiNavigation {


    public abstract int getLayout();

    public abstract void setBadge(int tab, Long value);

    public abstract void selectTab(int tab, boolean isInitLayout);

    public abstract void attach(AppCompatActivity activity);

    public interface Callback {
        void onTabSelected(int tab);
    }

    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
