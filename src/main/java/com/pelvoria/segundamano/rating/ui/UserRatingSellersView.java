/*
 * Adds seller-side display calls to the common UserRatingView calls: the seller's name, the rating
 * form, an existing rating passed as text, and the state where the seller does not want to rate.
 */
package com.pelvoria.segundamano.rating.ui;

public interface UserRatingSellersView extends UserRatingView {

    void showSellerName(String sellerName);

    void showSellerForm();

    void showSellerRating(String rating);

    void showSellerDoesNotWant();

    /**
     * Implements every method with an empty body, so any call on it has no effect.
     */
    class Null implements UserRatingSellersView {

        @Override
        public void showLoading() {

        }

        @Override
        public void showSellerName(String sellerName) {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showSellerForm() {

        }

        @Override
        public void showSellerRating(String rating) {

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

        @Override
        public void showSellerDoesNotWant() {

        }

    }

}
