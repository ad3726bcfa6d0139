/*
 * Defines the callbacks the edit presenter calls: showLoading first, then showAd and hideLoading
 * on success, or showError on failure. NullView ignores all four.
 */
package com.pelvoria.segundamano.adDetail.edit;

import org.json.JSONArray;

public interface AdEditUserViewInterface {
    void showLoading();
    void showAd(JSONArray ad);
    void hideLoading();
    void showError();

    // No-op view used while no real view is attached
    class NullView implements AdEditUserViewInterface {
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showAd(JSONArray ad) {
        }

        @Override
        public void showError() {
        }
    }
}
