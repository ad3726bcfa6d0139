/*
 * Base view holder for one image card in a horizontal list; subclasses bind an image container of
 * an image field and get the listener that handles the card's actions.
 */
package com.oblera.formui.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;

public abstract class ImageContainerCardView extends RecyclerView.ViewHolder {
    public ImageContainerCardView(View itemView) {
        super(itemView);
    }

    public abstract void bindImage(ImagesCardViewListener listener, ImageContainer imageContainer, ImageField imageField);
}
