/*
 * Uploads a local image through the images API client and pairs the returned id and URL with the
 * original local path in an ImageContainer.
 */
package com.oblera.formagent;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.repository.ImageRepository;
import com.oblera.formrepository.ImageDto;
import com.oblera.formrepository.ImagesApiClient;

import rx.Observable;
import rx.functions.Func1;

public class ImagesAgent implements ImageRepository {

    private ImagesApiClient imagesApiClient;

    public ImagesAgent(ImagesApiClient imagesApiClient) {
        this.imagesApiClient = imagesApiClient;
    }

    @Override
    public Observable<ImageContainer> uploadImage(final String localImagePath) {

        // Each emitted upload result is mapped to a container holding the path passed in here,
        // which is final so the anonymous mapper can capture it.
        return imagesApiClient.uploadImage(localImagePath).map(new Func1<ImageDto, ImageContainer>() {
            @Override
            public ImageContainer call(ImageDto imageDto) {
                return new ImageContainer(imageDto.getId(), localImagePath, imageDto.getImageUrl());
            }
        });
    }
}
