/*
 * Base for objects that set a menu item's icon. Callers store a color with setColor, then applyTo
 * passes that color to the subclass's bindItem, which can build the drawable through
 * buildDrawable.
 */
package com.pelvoria.segundamano.views.common.holder.menu;

import android.content.Context;
import android.view.MenuItem;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public abstract class MenuIconHolder {

    /**
     * Held until applyTo runs; it stays 0 if setColor is never called.
     */
    private int color;
    private Integer tintColor;

    public void applyTo(MenuItem item) {
        bindItem(item, this.color);
    }

    protected abstract void bindItem(MenuItem item, int color);

    public void setColor(int color) {
        this.color = color;
    }

    protected IconicsDrawable buildDrawable(Context context, int color, IIcon icon) {
        IconicsDrawable drawable = new IconicsDrawable(context);
        drawable.a(icon);
        drawable.a(color);
        if (this.tintColor != null) {
            drawable.h(this.tintColor);
        } else {
            drawable.a();
        }
        drawable.f(2);
        return drawable;
    }
}
