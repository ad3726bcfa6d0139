/*
 * Contract for uploading raw image bytes and getting an Observable of the resulting ImageDto.
 */
package com.oblera.formrepository.images;

import com.oblera.formrepository.ImageDto;

import retrofit.mime.TypedByteArray;

import rx.Observable;

public interface ImageUploader {
    Observable<ImageDto> uploadImage(TypedByteArray typedByteArray);
}
