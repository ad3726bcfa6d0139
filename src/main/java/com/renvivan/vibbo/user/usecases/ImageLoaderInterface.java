/*
 * Reads the image behind a Uri and returns its raw bytes.
 */
package com.renvivan.vibbo.user.usecases;

import android.net.Uri;

import java.util.concurrent.ExecutionException;

public interface ImageLoaderInterface {

    byte[] getByteArray(Uri imageUri) throws ExecutionException, InterruptedException;
}
