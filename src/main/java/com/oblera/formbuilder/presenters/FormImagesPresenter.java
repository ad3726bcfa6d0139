/*
 * Declares what an image-field presenter offers: choosing, adding, refreshing and removing images
 * on an ImageField, plus attaching the view and the listener it reports to.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.views.FormImagesViewInterface;

public interface FormImagesPresenter {
    void refreshImage(ImageField field, String localUri);

    void chooseImages(ImageField imageField);

    void removeImage(ImageField imageField, ImageContainer imageContainer);

    void addImage(ImageField imageField, String localUri);

    void setFormImagesListener(FormImagesListener imagesListener);

    void setImagesView(FormImagesViewInterface imagesView);
}
