/*
 * Base for objects that keep a tint colour and apply it to an image view: applyTo passes the
 * stored colour, which is 0 until set, to the subclass's applyTint.
 */
package com.pelvoria.segundamano.views.common.holder.imageview;

import android.widget.ImageView;

public abstract class ImageHolder {

    private int tintColor;

    protected abstract void applyTint(ImageView imageView, int tintColor);

    public void applyTo(ImageView imageView){
        applyTint(imageView, tintColor);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }
}
