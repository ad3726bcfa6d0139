/*
 * Callbacks an image card uses to ask its field view to add, refresh or remove images.
 */
package com.oblera.formui.adapter.viewholders;

import com.oblera.formbuilder.entities.ImageContainer;

public interface ImagesCardViewListener {
    void onAddImages();

    void onRefreshImage(ImageContainer imageContainer);

    void onRemoveImage(ImageContainer imageContainer);
}
