/*
 * Toggles a picture's selection inside a resource and emits that picture. Selected pictures carry
 * positions 1..n. Selecting a picture gives it n + 1, and deselecting one moves each higher
 * position down by one. A new selection when the limit is reached fails the Single with
 * ImagesSelectedLimitReachedException.
 */
package com.oblera.ui.gallerypicker.image.usecase;

import com.oblera.ui.gallerypicker.image.entity.ImageGalleryResource;
import com.oblera.ui.gallerypicker.image.exception.ImagesSelectedLimitReachedException;
import com.oblera.ui.gallerypicker.models.Picture;

import io.reactivex.rxjava3.core.Single;

public class DoSelectImage {

    public Single<Picture> execute(ImageGalleryResource resource, Picture currentPicture) {
        return Single.fromCallable(() ->
        {
            if (currentPicture.isSelected()) {
                deselectPicture(resource, currentPicture);
            } else {
                if (isLimitReached(resource)) {
                    // Because it is thrown inside fromCallable, the exception reaches subscribers
                    // through onError instead of being thrown to the caller of execute.
                    throw new ImagesSelectedLimitReachedException();
                } else {
                    selectPicture(resource, currentPicture);
                }
            }
            return currentPicture;
        });
    }

    private void deselectPicture(ImageGalleryResource resource, Picture currentPicture) {
        // The position is read before deselection, so the shift below knows which slot was freed.
        int positionDeselected = currentPicture.getPositionSelected();
        currentPicture.setDeselected();
        updateImagesSelectedPosition(resource, positionDeselected);
    }

    private boolean hasImagesLimit(ImageGalleryResource resource) {
        // A limit of 0 means no limit; any other value is enforced, including the -1 that
        // DoGetImagesPage sets when the limit is already used up.
        return resource.getPicturesLimit() != 0;
    }

    private boolean isLimitReached(ImageGalleryResource resource) {
        // Example: a limit of 3 with 3 selected counts as reached; a limit of -1 counts as reached
        // whenever the selected count is 0 or more.
        return hasImagesLimit(resource) && resource.getPicturesLimit() <= resource.picturesSelectedSize();
    }

    private void selectPicture(ImageGalleryResource resource, Picture currentPicture) {
        int positionSelected = resource.picturesSelectedSize();
        currentPicture.setSelected(positionSelected + 1);
    }

    /**
     * Example: with positions 1, 2 and 3, deselecting position 2 turns 3 into 2 and leaves 1 as it
     * is.
     */
    private void updateImagesSelectedPosition(ImageGalleryResource resource, int positionSelectedDeselect) {
        for (Picture picture : resource.getPictures()) {
            if (picture.isSelected() && picture.getPositionSelected() > positionSelectedDeselect) {
                picture.setSelected(picture.getPositionSelected() - 1);
            }
        }
    }

}
