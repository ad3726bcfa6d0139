/*
 * Declares map handling for a form: attaching a map view, opening a map at given coordinates, and
 * storing a location under a field key.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.views.FormMapViewInterface;

public interface FormMapPresenter {
    void setMapView(FormMapViewInterface mapView);

    void openMap(String key, double latitude, double longitude);

    void setCoordinates(String fieldKey, LocationMap locationMap);
}
