/*
 * Base for user presenters that upload a profile photo. uploadBitmap and uploadUri each build an
 * Observable of image bytes and pass it to upload, which involves the interactor's
 * uploadProfilePhoto. Subclasses supply the interactor through the constructor.
 */
package com.renvivan.segundamano.user;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class BaseUserPresenter {

    private UserInteractorInterface interactor;

    public BaseUserPresenter(UserInteractorInterface interactor) {
        this.interactor = interactor;
    }

    protected Observable<UserAPIInterface$UploadProfilePhotoResponse> uploadBitmap(Bitmap bitmap) {
        // fromCallable defers compression until subscription, and an exception thrown while
        // compressing reaches the subscriber as an error.
        return upload(Observable.fromCallable((Callable<byte[]>) () -> compressToPng(bitmap)));
    }

    private static byte[] compressToPng(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android's compress ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    protected Observable<UserAPIInterface$UploadProfilePhotoResponse> uploadUri(Uri photoUri, ImageLoaderInterface imageLoader) {
        // Bytes come from ByteArrayGeneratorObservable, which signals an error for an empty URI or
        // a missing image.
        return upload(Observable.create(new ByteArrayGeneratorObservable(photoUri, imageLoader)));
    }

    private Observable<UserAPIInterface$UploadProfilePhotoResponse> upload(Observable<byte[]> base) {
        return base
                .b(Schedulers.e())
                .c(interactor::uploadProfilePhoto)
                .a(1L);
    }

}
