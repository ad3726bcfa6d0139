/*
 * Defines the Facebook login view contract, which extends ImageLoaderInterface so the presenter
 * can hand the view to uploadUri as the image source. NullView implements every callback with an
 * empty body.
 */
package com.renvivan.segundamano.user;

import android.net.Uri;

import java.util.concurrent.ExecutionException;

public interface FacebookViewInterface extends ImageLoaderInterface {
    void showUserId(String userId);

    void showProgress();

    void hideProgress();

    void showError(String responseBody, Throwable e);

    class NullView implements FacebookViewInterface {
        @Override
        public void showUserId(String userId) {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showError(String responseBody, Throwable e) {

        }

        @Override
        public byte[] loadImage(Uri uri) throws ExecutionException, InterruptedException {
            // Returns an empty array rather than null, so ByteArrayGeneratorObservable emits it as
            // a value instead of an error.
            return new byte[0];
        }
    }
}
