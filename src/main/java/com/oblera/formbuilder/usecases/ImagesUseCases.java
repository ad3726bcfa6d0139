/*
 * Coordinates image changes on an ImageField with an ImageRepository and returns a Single for each
 * operation. Adding works only on the field: it reuses the container already held for the same
 * local path or builds a new one, then stores it once. Move, remove and upload call the repository
 * first and update the field only when that call emits. Remove and upload set the image's status
 * before the call, and upload sets an error status if its chain fails.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.repository.ImageRepository;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ImagesUseCases {

    private final ImageRepository repository;

    public ImagesUseCases(ImageRepository repository) {
        this.repository = repository;
    }

    public Single<ImageContainer> addImage(Form form, ImageField field, String imageLocalPath) {
        return Single.fromCallable(() -> provideImageContainer(field, imageLocalPath))
                .map(imageContainer -> {
                    addImageIfNotExists(field, imageContainer);
                    // The result is looked up again on the field by path, so the caller gets
                    // whatever container the field now holds for that path.
                    return field.getImage(imageLocalPath);
                });
    }

    private void addImageIfNotExists(ImageField field, ImageContainer imageContainer) {
        // The contains check stops a container that provideImageContainer found in the field from
        // being added a second time.
        if (!field.contains(imageContainer))
            field.addImage(imageContainer);
    }

    /**
     * Linear scan by exact local path. It yields null when nothing matches, and
     * provideImageContainer turns that into a new container.
     */
    private ImageContainer getImageFromLocalPath(ImageField field, String imageLocalPath) {
        for (ImageContainer imageContainer : field.getImages())
            if (imageLocalPath.equals(imageContainer.getLocalPath()))
                return imageContainer;

        return null;
    }

    private ImageContainer provideImageContainer(ImageField field, String imageLocalPath) {
        ImageContainer imageContainer = getImageFromLocalPath(field, imageLocalPath);
        return imageContainer == null ? new ImageContainer(imageLocalPath) : imageContainer;
    }

    public Single<ImageContainer> move(final Form form, final ImageField field, final ImageContainer image, final int position) {
        return repository.move(form, image, position)
                .map(imageContainer -> {
                    // The field is reordered with the image passed in, while the value emitted is
                    // the repository's container.
                    setImagePosition(field, image, position);
                    return imageContainer;
                });
    }

    private void setImagePosition(ImageField field, ImageContainer image, final int position) {
        // The images are copied into a list so the order can be changed: remove, then insert at
        // position. For example, [a, b, c] with a moved to 2 gives [b, c] and then [b, c, a]. An
        // image not in the field leaves it unchanged, and a position past the shortened list makes
        // add throw, which fails the Single.
        List<ImageContainer> list = new ArrayList<>(field.getImages());
        if (list.contains(image)) {
            list.remove(image);
            list.add(position, image);
            // A LinkedHashSet keeps the new insertion order when it is handed back to the field.
            field.setImages(new LinkedHashSet<>(list));
        }
    }

    public Single<ImageContainer> remove(final Form form, final ImageField field, final ImageContainer image) {
        // The status is set before the repository call, so it stays set even if that call fails.
        image.setRemovingStatus();
        return repository.remove(form, image)
                .map(new RemoveImageFunction(field));
    }

    public Single<ImageContainer> uploadImage(Form form, ImageField field, ImageContainer image) {
        image.setUploadingStatus();
        return repository.uploadImage(form, image.getLocalPath())
                .map(new UploadResultFunction(image))
                .doOnError(throwable -> image.setErrorStatus());
    }
}
