/*
 * Loads a bucket's pictures from ImagesRepository and wraps them in an ImageGalleryResource
 * together with a selection limit. The two-argument form also restores an earlier selection:
 * pictures whose URI appears in selectedUris are numbered 1, 2, … in the order of that list, and
 * the limit is reduced by each selected URI that this bucket does not contain.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import android.net.Uri;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.image.repository.ImagesRepository;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class DoGetImagesPage {

    private ImagesRepository imagesRepository;
    private int imageLimit;

    public DoGetImagesPage(ImagesRepository imagesRepository, int imageLimit) {
        this.imagesRepository = imagesRepository;
        this.imageLimit = imageLimit;
    }

    public Single<ImageGalleryResource> execute(final String bucket) {
        return imagesRepository.getImages(bucket).map((pictures) ->
        {
            return new ImageGalleryResource(bucket, pictures, imageLimit);
        });
    }

    public Single<ImageGalleryResource> execute(final String bucket, final List<Uri> selectedUris) {
        return imagesRepository.getImages(bucket).map((pictures) ->
        {
            int selectedCounter = 0;
            // The break means only the first picture matching a URI is marked, and a URI with no
            // match in this bucket leaves the counter unchanged.
            for (Uri selectedUri : selectedUris) {
                for (Picture picture : pictures) {
                    if (selectedUri.equals(picture.getUri())) {
                        picture.setSelected(selectedCounter + 1);
                        selectedCounter++;
                        break;
                    }
                }
            }

            // Selected URIs not found in this bucket still count against the limit; a limit they
            // fill up is given as -1, since 0 means no limit
            int picturesSetLimit = imageLimit - (selectedUris.size() - selectedCounter);
            // Example: with imageLimit 3 and selected URIs a, b, c of which only a is here, the
            // result is 3 - 2 = 1; if none is here it is 3 - 3 = 0, which is stored as -1.
            if (imageLimit > 0 && picturesSetLimit <= 0) picturesSetLimit = -1;
            return new ImageGalleryResource(bucket, pictures, picturesSetLimit);
        });
    }
}
