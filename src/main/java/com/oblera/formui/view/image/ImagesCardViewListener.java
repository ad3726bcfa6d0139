/*
 * Card actions the gallery view implements; each one is forwarded to the field's FieldActions
 * together with the field.
 */
package com.oblera.formui.view.image;

import com.oblera.formbuilder.entities.ImageContainer;

public interface ImagesCardViewListener {

    void onAddImages();

    void onImageMove(final ImageContainer image, final int toPosition);

    void onRefreshImage(final ImageContainer image);

    void onRemoveImage(final ImageContainer image);

    void onSelectImage(final ImageContainer image);

}
