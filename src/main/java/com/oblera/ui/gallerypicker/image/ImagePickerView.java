/*
 * Defines the callbacks the presenter uses to report progress, as one trio per operation (submit,
 * select, add, load, refresh): a "starting" call, a success call carrying the result, and an error
 * call carrying the Throwable. The presenter always calls the starting method first and then
 * exactly one of the other two once the use case finishes. The nested NullView implements every
 * method as a no-op; the presenter installs it on stop so that late results can be delivered
 * without a null check and without reaching a screen that has gone away.
 */
package com.oblera.ui.gallerypicker.image;

import android.net.Uri;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.models.Picture;

import java.util.List;

public interface ImagePickerView {

    /**
     * Each method body is deliberately empty, so any new interface method needs a matching empty
     * override here or NullView stops compiling.
     */
    public class NullView implements ImagePickerView {

        @Override
        public void onSubmit() {

        }

        @Override
        public void onSubmitted(List<Uri> uris) {

        }

        @Override
        public void onErrorSubmitting(Throwable e) {

        }

        @Override
        public void onSelectImage() {

        }

        @Override
        public void onImageSelected(Picture picture) {

        }

        @Override
        public void onErrorSelectingImage(Throwable e) {

        }

        @Override
        public void onAddImage() {

        }

        @Override
        public void onImageAdded(Picture picture) {

        }

        @Override
        public void onErrorAddingImage(Throwable e) {

        }

        @Override
        public void onLoadImages() {

        }

        @Override
        public void onImagesLoaded(ImageGalleryResource imageGalleryResource) {

        }

        @Override
        public void onErrorLoadingImages(Throwable e) {

        }

        @Override
        public void onRefreshImage() {

        }

        @Override
        public void onImagesRefreshed(ImageGalleryResource imageGalleryResource) {

        }

        @Override
        public void onErrorRefreshingImages(Throwable e) {

        }
    }

    void onSubmit();
    void onSubmitted(List<Uri> uris);
    void onErrorSubmitting(Throwable throwable);

    void onSelectImage();
    void onImageSelected(Picture picture);
    void onErrorSelectingImage(Throwable throwable);

    void onAddImage();
    void onImageAdded(Picture picture);
    void onErrorAddingImage(Throwable throwable);

    void onLoadImages();
    void onImagesLoaded(ImageGalleryResource imageGalleryResource);
    void onErrorLoadingImages(Throwable throwable);

    void onRefreshImage();
    void onImagesRefreshed(ImageGalleryResource imageGalleryResource);
    void onErrorRefreshingImages(Throwable throwable);
}
