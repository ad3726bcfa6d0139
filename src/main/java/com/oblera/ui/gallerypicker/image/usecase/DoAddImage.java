/*
 * Builds a picture for the given URI, numbered one past the resource's selected count, and inserts
 * it at the front of the resource's picture list.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import android.net.Uri;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.core.Single;

public class DoAddImage {

    public Single<Picture> execute(ImageGalleryResource resource, Uri uri) {
        // fromCallable defers the work, so the list changes only when the Single is subscribed,
        // and each subscription inserts one more picture.
        return Single.fromCallable(() ->
        {
            Picture picture = new Picture(uri, true, resource.picturesSelectedSize()+1);
            resource.getPictures().add(0, picture);
            return picture;
        });
    }

}
