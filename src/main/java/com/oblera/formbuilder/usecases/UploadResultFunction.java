/*
 * Mapping step for an upload result. It marks the locally held container as uploaded, copies the
 * id and URL path from the repository's emitted container onto it, and then emits the local
 * container in place of the repository's one.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.ImageContainer;

import io.reactivex.rxjava3.functions.Function;

public final class UploadResultFunction implements Function {
    private final ImageContainer container;

    public UploadResultFunction(ImageContainer uploadImageContainer) {
        this.container = uploadImageContainer;
    }

    public final Object apply(Object uploadResult) throws Throwable {
        ImageContainer uploadedContainer = (ImageContainer) uploadResult;

        container.setUploadedStatus();
        container.setId(uploadedContainer.getId());
        container.setUrlPath(uploadedContainer.getUrlPath());

        return container;
    }
}
