/*
 * Asynchronous image operations on a form: upload from a string, move to a position, and remove,
 * each emitting the affected image container.
 */
package com.oblera.formbuilder.repository;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.ImageContainer;

import io.reactivex.rxjava3.core.Single;

public interface ImageRepository {
    Single<ImageContainer> uploadImage(Form form, String image);
    Single<ImageContainer> move(Form form, ImageContainer image, int position);
    Single<ImageContainer> remove(Form form, ImageContainer image);
}
