package com.pelvoria.segundamano.rating.ui;

/**
 * Interface de los métodos que va a existir en la UI
 */

public interface UserRatingView {

    /**
     * This is shared by the buyer and seller views, and each of their Null variants implements it
     * as a no-op.
     */
    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void onRatingUpdated();

}
