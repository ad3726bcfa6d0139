/*
 * Supplies the raw bytes of the image at a Uri; ByteArrayGeneratorObservable turns a null return
 * into an "Image not found" error.
 */
package com.renvivan.segundamano.user;

import android.net.Uri;

import java.util.concurrent.ExecutionException;

public interface ImageLoaderInterface {
    byte[] loadImage(Uri uri) throws ExecutionException, InterruptedException;
}
