/*
 * Defines the calls a profile-picture view must handle: intent results, showing a URI, bitmap or
 * placeholder, and uploading a picture, on top of the two interfaces it extends. NullView
 * implements every one of these calls, including the inherited ones, as a no-op, so a caller can
 * hold it instead of null.
 */
package com.renvivan.segundamano.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.ExecutionException;

public interface ProfilePictureInterface extends ImageLoaderInterface, PublicProfilePictureInterface {
    void handleIntentResult(Intent data, int resultCode);

    void showPictureUri(Uri uri);

    void showBitmap(Bitmap bitmap);

    void uploadPicture(Uri uri);

    void showPlaceholder();

    class NullView implements ProfilePictureInterface {

        /**
         * One shared zero-length array, returned to every caller of getImageBytes.
         */
        private static final byte[] EMPTY_PHOTO = new byte[0];

        @Override
        public void handleIntentResult(Intent data, int resultCode) {
            // NullView
        }

        @Override
        public void showPictureUri(Uri uri) {
            // NullView
        }

        @Override
        public void showBitmap(Bitmap photo) {
            // NullView
        }

        @Override
        public void uploadPicture(Uri pictureUri) {
            // NullView
        }

        @Override
        public void showPlaceholder() {
            // NullView
        }

        @Override
        public void showPhoto(String photoSizeUrl) {
            // NullView
        }

        @Override
        public void showPhotoUnavailable() {
            // NullView
        }

        /**
         * Never throws despite its declared exceptions, and always returns the empty array.
         */
        @Override
        public byte[] getImageBytes(Uri imageUri) throws ExecutionException, InterruptedException {
            // NullView

            return EMPTY_PHOTO;
        }
    }
}
