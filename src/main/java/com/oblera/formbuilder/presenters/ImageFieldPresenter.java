package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.views.FormImagesViewInterface;

import java.util.List;

/**
 * The image side of a form presenter: the gallery selection and the view that shows the uploads.
 */
public interface ImageFieldPresenter {

    void onNewImageSelection(List<String> images);

    void setImagesView(FormImagesViewInterface imagesView);
}
