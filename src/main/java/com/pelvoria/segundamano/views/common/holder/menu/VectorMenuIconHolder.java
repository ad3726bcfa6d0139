/*
 * Loads a vector icon resource, tints it with a fixed colour and sets it on a menu item, holding
 * the context only through a weak reference.
 */
package com.pelvoria.segundamano.views.common.holder.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.ref.WeakReference;

public class VectorMenuIconHolder {

    private final int tintColor;
    /**
     * Weak, so the holder does not keep the context alive; once the context has been collected,
     * applyIcon does nothing.
     */
    private WeakReference<Context> contextRef;
    private int iconResId;

    public VectorMenuIconHolder(Context context, int iconResId, int tintColor){
        contextRef = new WeakReference<>(context);
        this.iconResId = iconResId;
        this.tintColor = tintColor;
    }

    @SuppressLint("RestrictedApi")
    public void applyIcon(MenuItem menuItem){
        // A null menu item or a collected context skips the whole step silently, leaving the
        // item's current icon unchanged.
        if (contextRef != null && contextRef.get()!=null && menuItem!=null){
            Drawable drawable = AppCompatDrawableManager.get().getDrawable(contextRef.get(), iconResId);
            Drawable tintDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(tintDrawable, tintColor);
            // The item receives the drawable returned by DrawableCompat.wrap.
            menuItem.setIcon(tintDrawable);
        }
    }
}
