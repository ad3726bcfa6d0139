/*
 * Base ViewHolder for gallery cards, so the adapter can bind any card subclass through one
 * bindImage call taking the listener and container.
 */
package com.oblera.formui.view.image;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.ImageContainer;

public abstract class ImageContainerCardView extends RecyclerView.ViewHolder {

    public ImageContainerCardView(final View itemView) {
        super(itemView);
    }

    public abstract void bindImage(final ImagesCardViewListener listener, final ImageContainer imageContainer);

}
