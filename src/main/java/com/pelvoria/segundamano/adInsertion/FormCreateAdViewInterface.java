/*
 * Callbacks the ad-insertion presenter uses to reach its screen: sign-in, ad created, and location
 * failure.
 */
package com.pelvoria.segundamano.adInsertion;

import com.pelvoria.segundamano.adInsertion.models.AdCreated;

public interface FormCreateAdViewInterface {

    void openSignIn();

    void onAdCreated(AdCreated adCreated);

    void showLocationError();

    /**
     * Empty implementation that the presenter holds while no view is attached, so its calls have
     * no effect.
     */
    class NullCreateAdView implements FormCreateAdViewInterface {

        @Override
        public void openSignIn() {

        }

        @Override
        public void onAdCreated(AdCreated adCreated) {

        }

        @Override
        public void showLocationError() {

        }
    }
}
