/*
 * Mapping step for a remove result. It takes the container the repository emitted, removes it from
 * the field given at construction, and passes that same container on.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;

import io.reactivex.rxjava3.functions.Function;

public final class RemoveImageFunction implements Function {
    private final ImageField field;

    public RemoveImageFunction(ImageField field) {
        this.field = field;
    }

    public final Object apply(Object imageContainer) throws Throwable {
        field.removeImage((ImageContainer) imageContainer);
        return imageContainer;
    }
}
