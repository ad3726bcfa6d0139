/*
 * Feeds an ad's extra image URLs into a photo gallery widget, and clears the gallery on request.
 */
package com.pelvoria.segundamano.adDetail.sections;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.widget.ViewPhotoGallery;
import com.oblera.domain.search.viewmodel.AdViewModel;

import java.util.ArrayList;
import java.util.List;

public class PhotosGallerySection implements ViewSection<AdViewModel>
{
    private ViewPhotoGallery gallery;
    public PhotosGallerySection(ViewPhotoGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void showData(AdViewModel ad) {
        List<String> emptyList = new ArrayList<>();
        // A missing image list becomes an empty list, so the gallery always gets a list and an ad
        // with no extra photos shows no images.
        List<String> images = ad.getExtraImages() != null ? ad.getExtraImages() : emptyList;

        gallery.setImages(images);
    }

    @Override
    public void clear() {
        gallery.clearImages();
    }

    @Override
    public void hide() { }
}
