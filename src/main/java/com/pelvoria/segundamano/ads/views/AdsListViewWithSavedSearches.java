package com.pelvoria.segundamano.ads.views;

/**
 * Vista para la actividad donde se muestran los resultados de una búsqueda con opción para guardar la
 * búsqueda.
 */
public interface AdsListViewWithSavedSearches extends AdsListView {

    public void searchSaved();

    public void searchAlreadySaved();

    /**
     * Activa la opción de guardar búsqueda en la vista.
     */
    void enableSavedSearch();

    /**
     * Desactiva la opción de guardar búsqueda en la vista.
     */
    void disableSavedSearch();

    /**
     * Vista nula que no hace nada; se usa mientras no hay una vista ligada.
     */
    public static class NullAdsListViewWithSavedSearches implements AdsListViewWithSavedSearches {

        /**
         * Every method is empty. The presenter can therefore call its view at any time, before
         * onResume or after onPause, without null checks.
         */
        @Override
        public void showLoading() {

        }

        @Override
        public void showNetworkError() {
        }

        @Override
        public void showCeroResults() {
        }

        /**
         * The position is ignored.
         */
        @Override
        public void showContent(int currentPosition) {

        }


        @Override
        public void searchSaved() {

        }

        @Override
        public void searchAlreadySaved() {

        }

        @Override
        public void notifyDataSetChanged() {

        }

        @Override
        public void scrollToPosition(int currentPosition) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void enableSavedSearch() {
        }

        @Override
        public void disableSavedSearch() {
        }
    }
}
