/*
 * Declares a single map view callback that takes a permission explanation text plus a latitude and
 * longitude; NullMapView ignores it.
 */
package com.oblera.formbuilder.views;

public interface FormMapViewInterface {

    void onOpenMap(String permissionExplanation, double latitude, double longitude);

    class NullMapView implements FormMapViewInterface {

        @Override
        public void onOpenMap(String permissionExplanation, double latitude, double longitude) {

        }
    }
}
