/*
 * Declares the callbacks an images view receives for adding, uploading, repositioning and deleting
 * images on an ImageField. Most come as a request, a completion and an error variant, and a setter
 * takes the FormImagesListener. NullImagesView gives every method an empty body, so calls on it
 * have no effect and nothing is kept.
 */
package com.oblera.formbuilder.views;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.presenters.FormImagesListener;

public interface FormImagesViewInterface {

    /**
     * The image is named here only by its local path; the later callbacks pass an ImageContainer
     * instead.
     */
    void onAddImage(ImageField imageField, String imageLocalPath);

    void onUploadImage(ImageField imageField, ImageContainer imageContainer);

    void onImageAdded(ImageField imageField, ImageContainer imageContainer);

    void onImageUploaded(ImageField imageField, ImageContainer imageContainer);

    /**
     * Carries the same field, image and int position arguments as onChangeImagePosition.
     */
    void onImagePositionChanged(ImageField imageField, ImageContainer imageContainer, final int position);

    void onDeleteImage(ImageField imageField, ImageContainer imageContainer);

    void onImageDeleted(ImageField imageField, ImageContainer imageContainer);

    void onChangeImagePosition(ImageField imageField, ImageContainer imageContainer, int position);

    /**
     * Each error callback takes the same arguments as its matching request, with the Throwable
     * placed first. For adding, that is still only the local path, since no container may exist
     * yet.
     */
    void onErrorAddingImage(Throwable error, ImageField imageField, String imageLocalPath);

    void onErrorUploadingImage(Throwable error, ImageField imageField, ImageContainer imageContainer);

    void onErrorChangingImagePosition(Throwable error, ImageField imageField, ImageContainer imageContainer, int position);

    void onErrorDeletingImage(Throwable error, ImageField imageField, ImageContainer imageContainer);

    /**
     * The listener is passed in here rather than through a constructor, so a view can be given one
     * after it is built.
     */
    void setImagesListener(FormImagesListener listener);

    /**
     * Implements all thirteen methods with empty bodies. The listener given to setImagesListener
     * is discarded, so this view never calls back.
     */
    class NullImagesView implements FormImagesViewInterface {

        @Override
        public void onAddImage(ImageField imageField, String imageLocalPath) {

        }

        @Override
        public void onUploadImage(ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onImageAdded(ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onImageUploaded(ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onImagePositionChanged(ImageField imageField, ImageContainer imageContainer, int position) {

        }

        @Override
        public void onDeleteImage(ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onImageDeleted(ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onChangeImagePosition(ImageField imageField, ImageContainer imageContainer, int position) {

        }

        @Override
        public void onErrorAddingImage(Throwable error, ImageField imageField, String imageLocalPath) {

        }

        @Override
        public void onErrorUploadingImage(Throwable error, ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void onErrorChangingImagePosition(Throwable error, ImageField imageField, ImageContainer imageContainer, int position) {

        }

        @Override
        public void onErrorDeletingImage(Throwable error, ImageField imageField, ImageContainer imageContainer) {

        }

        @Override
        public void setImagesListener(FormImagesListener listener) {

        }
    }
}
