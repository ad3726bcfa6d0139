/*
 * Uploads an in-memory Bitmap as the user's profile photo. The bitmap is encoded to PNG bytes when
 * the stream is subscribed, passed to ProfilePhotoAgent, and the resulting picture URL is emitted.
 */
package com.renvivan.vibbo.user.usecases;

import android.graphics.Bitmap;

import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class UploadProfilePhotoFromBitmap {

    /**
     * PNG is lossless, so Android ignores this quality value for it.
     */
    public static final int PHOTO_COMPRESS_QUALITY = 100;

    private final ProfilePhotoAgent profilePhotoAgent;

    public UploadProfilePhotoFromBitmap(ProfilePhotoAgent profilePhotoAgent) {
        this.profilePhotoAgent = profilePhotoAgent;
    }

    public Observable<String> upload(Bitmap photoBitmap) {
        // Nothing runs until subscription; on any error, retry(1) resubscribes once, repeating
        // both the encoding and the upload.
        return Observable.fromCallable(
                (Callable<byte[]>) () -> {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photoBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            PHOTO_COMPRESS_QUALITY,
                            stream);
                    return stream.toByteArray();
                })
                .flatMap(profilePhotoAgent::updateProfilePhotoUrl)
                .retry(1L);
    }
}
