/*
 * Supplies an ImageView with a fixed drawable resource; applying a tint only sets that resource
 * and leaves primaryColor unused.
 */
package com.pelvoria.segundamano.views.common.holder.imageview;

import android.widget.ImageView;

public class ResourceImageHolder extends ImageHolder {
    private int resourceId;

    public ResourceImageHolder(int imageResId) {
        this.resourceId = imageResId;
    }

    @Override
    protected void applyTint(ImageView imageView, int primaryColor) {
        imageView.setImageResource(resourceId);
    }
}
