/*
 * Load-state callbacks for the filters form, with a do-nothing listener for when none is attached.
 */
package com.pelvoria.segundamano.searches.views;

public interface FiltersFormListener {
    void onFormLoading();
    void onFormLoaded();

    class NullFormListener implements FiltersFormListener {
        @Override
        public void onFormLoading() {

        }

        @Override
        public void onFormLoaded() {

        }
    }
}
