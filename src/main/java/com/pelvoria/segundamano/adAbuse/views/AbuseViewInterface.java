package com.pelvoria.segundamano.adAbuse.views;

/**
 * Vista del formulario de denuncia de un anuncio.
 */
public interface AbuseViewInterface {

    /**
     * Shows loading view.
     */
    void showLoading();

    /**
     * Hides loading view.
     */
    void hideLoading();

    /**
     * Shows success message.
     */
    void showSuccess();

}
