/*
 * Returns the URIs of the selected pictures in selection order. It first sorts the resource's own
 * list by selection position, which leaves that list reordered, and then collects the URIs of the
 * selected pictures.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import android.net.Uri;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoSubmit {

    public Single<List<Uri>> execute(ImageGalleryResource resource) {
        return Single.fromCallable(() ->
        {
            sortPictures(resource.getPictures());
            List<Uri> selectedImages = new ArrayList<>();
            for (Picture picture : resource.getPictures()) {
                if (picture.isSelected()) {
                    selectedImages.add(picture.getUri());
                }
            }
            return selectedImages;
        });
    }

    private void sortPictures(List<Picture> pictures) {
        // Collections.sort is stable, so pictures with equal positions keep their relative order.
        // For example, positions 2 and 1 put the picture at 1 first, and its URI comes first in
        // the result.
        Collections.sort(pictures, (Picture o1, Picture o2) -> o1.getPositionSelected() - o2.getPositionSelected());
    }

}
