/*
 * Holds a map location as latitude and longitude strings, starting from the geolocation defaults
 * in Constants, and notifies observers whenever setLocation replaces both.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMapViewInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldMap extends SMField implements SMFieldMapViewInterface {
	private String latitude = Constants.Geolocation.DEFAULT_LATITUDE + "";
	private String longitude = Constants.Geolocation.DEFAULT_LONGITUDE + "";

	public SMFieldMap(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
		super(controller, jsonConfig, fieldName, json);
    }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    /**
     * Both coordinates are stored exactly as given, without parsing; setChanged comes before
     * notifyObservers so that Observable actually delivers the update.
     */
    public void setLocation(String latitude, String longitude) {
	    this.latitude = latitude;
	    this.longitude = longitude;
	    setChanged();
	    notifyObservers();
    }
}
