/*
 * Reloads the resource's bucket from ImagesRepository and merges the result into that same
 * resource through RefreshImagesMapper. The Single therefore emits the object that was passed in,
 * now holding any new pictures.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.image.repository.ImagesRepository;

import io.reactivex.rxjava3.core.Single;

public class DoRefreshImages {

    private ImagesRepository imagesRepository;

    public DoRefreshImages(ImagesRepository imagesRepository) {
        this.imagesRepository = imagesRepository;
    }

    public Single<ImageGalleryResource> execute(ImageGalleryResource resource) {
        return imagesRepository.getImages(resource.getBucket()).map(new RefreshImagesMapper(resource));
    }

}
