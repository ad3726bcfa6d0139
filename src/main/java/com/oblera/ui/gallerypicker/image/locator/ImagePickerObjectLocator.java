/*
 * Builds a fully wired ImagePickerPresenter from a Context and an image limit. Each provide method
 * creates fresh instances on every call, so each presenter gets its own use cases. Two separate
 * MediaStore-backed repositories are built per presenter, one for loading pages and one for
 * refreshing.
 */
package com.oblera.ui.gallerypicker.image.locator;

import android.content.Context;

import com.oblera.ui.gallerypicker.image.ImagePickerPresenter;
import com.oblera.ui.gallerypicker.image.repository.ImagesRepository;
import com.oblera.ui.gallerypicker.image.repository.MediastoreImagesRepository;
import com.oblera.ui.gallerypicker.image.usecase.DoAddImage;
import com.oblera.ui.gallerypicker.image.usecase.DoGetImagesPage;
import com.oblera.ui.gallerypicker.image.usecase.DoRefreshImages;
import com.oblera.ui.gallerypicker.image.usecase.DoSelectImage;
import com.oblera.ui.gallerypicker.image.usecase.DoSubmit;

public class ImagePickerObjectLocator {

    private Context context;
    private int imagesLimit;

    public ImagePickerObjectLocator(Context context, int imagesLimit) {
        // Keeping the application context rather than the one passed in means the repositories
        // never hold on to an Activity.
        this.context = context.getApplicationContext();
        this.imagesLimit = imagesLimit;
    }

    private DoGetImagesPage provideDoGetImages() {
        // The images limit is passed only to the page-loading use case; none of the other use
        // cases receive it.
        return new DoGetImagesPage(provideImagesRepository(), imagesLimit);
    }

    private DoSelectImage provideDoSelectImage() {
        return new DoSelectImage();
    }

    private DoAddImage provideDoAddImage() {
        return new DoAddImage();
    }

    private DoRefreshImages provideDoRefreshImages() {
        return new DoRefreshImages(provideImagesRepository());
    }

    private DoSubmit provideDoSubmit() {
        return new DoSubmit();
    }

    private ImagesRepository provideImagesRepository() {
        return new MediastoreImagesRepository(context);
    }

    /**
     * singleMode goes straight to the presenter, which then submits on its own after every
     * successful select or add.
     */
    public ImagePickerPresenter provideImagePickerPresenter(boolean singleMode) {
        return new ImagePickerPresenter(provideDoGetImages(), provideDoSelectImage(), provideDoAddImage(), provideDoRefreshImages(), provideDoSubmit(), singleMode);
    }

}
