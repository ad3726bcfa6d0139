/*
 * Supplies an ImageView with an icon-font glyph drawn in a tint color, building a new
 * IconicsDrawable each time a tint is applied.
 */
package com.pelvoria.segundamano.views.common.holder.imageview;

import android.content.Context;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconicsImageHolder extends ImageHolder {
    private IIcon icon;

    public IconicsImageHolder(IIcon icon, int primaryColor) {
        this.icon = icon;
        setTintColor(primaryColor);
    }

    @Override
    protected void applyTint(ImageView imageView, int primaryColor) {
        imageView.setImageDrawable(createIconDrawable(imageView.getContext(), primaryColor, icon));
    }

    /**
     * A protected hook that subclasses reuse to draw other icons in other colors.
     */
    protected IconicsDrawable createIconDrawable(Context context, int color, IIcon icon) {
        return new IconicsDrawable(context, icon).color(color);
    }
}
