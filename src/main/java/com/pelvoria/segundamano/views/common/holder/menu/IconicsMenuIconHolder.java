/*
 * Sets a menu item's icon from an icon-font glyph in the stored color. It holds the context only
 * weakly, so a kept holder does not keep the context alive.
 */
package com.pelvoria.segundamano.views.common.holder.menu;

import android.content.Context;
import android.view.MenuItem;

import com.mikepenz.iconics.typeface.IIcon;

import java.lang.ref.WeakReference;

public class IconicsMenuIconHolder extends MenuIconHolder {

    private WeakReference<Context> contextRef;
    private IIcon icon;

    public IconicsMenuIconHolder(Context context, IIcon icon, int color) {
        this.contextRef = new WeakReference<>(context);
        this.icon = icon;
        setColor(color);
    }

    @Override
    protected void bindItem(MenuItem item, int color) {
        // If the context has already been collected, binding is skipped and the item keeps
        // whatever icon it had.
        if (contextRef != null && contextRef.get() != null) {
            item.setIcon(buildDrawable(contextRef.get(), color, icon));
        }
    }

}
