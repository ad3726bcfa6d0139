/*
 * Turns an image file path into an uploaded image. uploadImage builds the request body through
 * getImageToUpload, which resizes the file using resizer and imageSettings and wraps the resulting
 * bytes in an ImagesTypedByteArray. That body is then passed to uploader, whose ImageDto stream is
 * returned.
 */
package com.oblera.formrepository;

import com.oblera.formrepository.images.ImageResizer;
import com.oblera.formrepository.images.ImageUploader;

import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class ImagesApiClient {

    ImageUploader uploader;
    ImageResizer resizer;
    ImageSettings imageSettings;

    public ImagesApiClient(ImageUploader uploader, ImageResizer resizer,
                           ImageSettings imageSettings) {
        this.uploader = uploader;
        this.resizer = resizer;
        this.imageSettings = imageSettings;
    }

    public Observable<ImageDto> uploadImage(String path) {
        return getImageToUpload(path).c(new Func1<TypedByteArray, Observable<ImageDto>>() {
            @Override
            public Observable<ImageDto> call(TypedByteArray image) {
                return uploader.uploadImage(image);
            }
        });
    }

    protected Observable<TypedByteArray> getImageToUpload(final String path) {
        return Observable
                .a(new Func0<Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call() {
                        return Observable.a(resizer.getImageResizedBytes(path, imageSettings));
                    }
                })
                .d(new Func1<byte[], TypedByteArray>() {
                    @Override
                    public TypedByteArray call(byte[] bytes) {
                        return new ImagesTypedByteArray("image/*", bytes);
                    }
                });
    }

    public static class ImagesTypedByteArray extends TypedByteArray {

        ImagesTypedByteArray(String mimeType, byte[] bytes) {
            super(mimeType, bytes);
        }

        /**
         * Every upload is named image.jpg, so the multipart part always carries that file name.
         */
        @Override
        public String fileName() {
            return "image.jpg";
        }
    }

}
