/*
 * Merges a freshly loaded picture list into an existing resource, adding only the pictures the
 * list does not already contain (as judged by contains, that is Picture.equals), and returns that
 * same resource.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class RefreshImagesMapper implements Function {
    private final ImageGalleryResource resource;

    public RefreshImagesMapper(ImageGalleryResource resource) {
        this.resource = resource;
    }

    @Override
    public final Object apply(Object newList) throws Throwable {
        for (Picture picture : (List<Picture>) newList) {
            if (!resource.getPictures().contains(picture)) {
                // Each new picture goes in at index 0, so new pictures a then b end up ordered b,
                // a ahead of the older ones.
                resource.getPictures().add(0, picture);
            }
        }
        return resource;
    }
}
