/*
 * Callbacks for image events on a form: a move that also reports the earlier position, upload
 * success or failure, removal and addition.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.ImageContainer;

public interface FormImagesListener {
    void onImagePositionChanged(ImageContainer image, int fromPosition);
    void onErrorUploadingImage();
    void onImageUploaded();
    void onImageRemoved();
    void onImageAdded();

    /**
     * Ignores every callback, so it can fill any place that needs a listener where nothing should
     * react.
     */
    class NullView implements FormImagesListener {
        @Override
        public void onImagePositionChanged(ImageContainer image, int fromPosition) {}

        @Override
        public void onErrorUploadingImage() {}

        @Override
        public void onImageUploaded() {}

        @Override
        public void onImageRemoved() {}

        @Override
        public void onImageAdded() {}
    }
}
