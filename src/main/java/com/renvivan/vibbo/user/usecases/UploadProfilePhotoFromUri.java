/*
 * Uploads the image behind a Uri as the user's profile photo. Its bytes are loaded through the
 * given loader on subscription, and the picture URL from ProfilePhotoAgent is emitted.
 */
package com.renvivan.vibbo.user.usecases;

import android.net.Uri;
import android.text.TextUtils;

import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;

import java.net.MalformedURLException;
import java.util.concurrent.Callable;

import rx.Observable;

public class UploadProfilePhotoFromUri {

    private final ProfilePhotoAgent profilePhotoAgent;

    public UploadProfilePhotoFromUri(ProfilePhotoAgent profilePhotoAgent) {
        this.profilePhotoAgent = profilePhotoAgent;
    }

    public Observable<String> upload(Uri mImageUrl, ImageLoaderInterface imageLoader) {
        // On any error, retry(1) resubscribes once, so the checks, the load and the upload all run
        // a second time before the error reaches the subscriber.
        return Observable.fromCallable(
                (Callable<byte[]>) () -> {
                    // A missing loader, a null Uri or a Uri whose string is empty fails with
                    // MalformedURLException before any loading.
                    if (imageLoader == null || mImageUrl == null || TextUtils.isEmpty(mImageUrl.toString())) {
                        throw new MalformedURLException("Image Uri empty");
                    }

                    final byte[] bytes = imageLoader.getByteArray(mImageUrl);

                    // A loader that returns null becomes an error here, instead of passing null on
                    // to the upload.
                    if (bytes == null) {
                        throw new NullPointerException("Image not found");
                    }

                    return bytes;
                })
                .flatMap(profilePhotoAgent::updateProfilePhotoUrl)
                .retry(1L);
    }
}
