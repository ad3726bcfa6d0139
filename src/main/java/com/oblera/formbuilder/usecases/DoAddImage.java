/*
 * Updates an ImageField's image state and runs uploads through ImageRepository. uploadImage marks
 * the image as uploading and then returns the repository's upload stream. On success, that stream
 * marks the returned container UPLOADED and records its local path, id and URL on the field. On
 * failure, it marks the image as errored and passes the same error on.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.repository.ImageRepository;

import rx.Observable;
import rx.functions.Func1;

public class DoAddImage {
    private final ImageRepository imageRepository;

    public DoAddImage(ImageRepository imageRepository) {
        this.imageRepository = imageRepository;
    }

    public void addImage(ImageField imageField, String localUri) {
        imageField.addImage(localUri);
    }

    public void setUploadingStatus(ImageField imageField, String localUri) {
        imageField.uploadingImage(localUri);
    }

    public Observable<ImageContainer> uploadImage(final ImageField imageField, final String originalImagePath) {
        // This runs when uploadImage is called, not when the returned observable is subscribed, so
        // the field shows uploading even before the request starts.
        imageField.uploadingImage(originalImagePath);

        return imageRepository.uploadImage(originalImagePath).map(new Func1<ImageContainer, ImageContainer>() {
            @Override
            public ImageContainer call(ImageContainer imageContainer) {
                imageContainer.setStatus(ImageContainer.Status.UPLOADED);
                imageField.onImageUploaded(imageContainer.getLocalPath(), imageContainer.getId(), imageContainer.getUrlPath());
                return imageContainer;
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ImageContainer>>() {
            @Override
            public Observable<ImageContainer> call(Throwable throwable) {
                imageField.errorImage(originalImagePath);
                // Re-emitting the original error after marking the field lets subscribers still
                // see the failure instead of an empty stream.
                return Observable.error(throwable);
            }
        });
    }
}
