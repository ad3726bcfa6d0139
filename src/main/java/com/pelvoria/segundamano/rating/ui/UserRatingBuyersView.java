/*
 * Adds buyer-side display calls (the buyer's name, the rating and the landing state) to the common
 * loading, error and update calls of UserRatingView.
 */
package com.pelvoria.segundamano.rating.ui;

public interface UserRatingBuyersView extends UserRatingView {

    void showBuyerName(String buyerName);

    void showBuyerRating();

    void showRatingLanding();

    /**
     * Every method is empty, so calls on a Null view have no visible effect.
     */
    class Null implements UserRatingBuyersView {

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showBuyerName(String buyerName) {

        }

        @Override
        public void showBuyerRating() {

        }

        @Override
        public void showRatingLanding() {

        }

        @Override
        public void showError() {

        }

        @Override
        public void hideError() {

        }

        @Override
        public void onRatingUpdated() {

        }

    }

}
