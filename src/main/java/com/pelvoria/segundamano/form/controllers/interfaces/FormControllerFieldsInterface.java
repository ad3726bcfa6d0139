/*
 * Gives form fields access to the controller's remote data, geocoder and fields by name, plus
 * field updates, pending values and conversion of JSON fields into name-value pairs.
 */
package com.pelvoria.segundamano.form.controllers.interfaces;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.json.JSONArray;

import java.util.List;

import org.apache.http.NameValuePair;

public interface FormControllerFieldsInterface {
	RemoteDataInterface getRemoteData();
	List<NameValuePair> toNameValuePairs(JSONArray fields);
	void updateField(String fieldName, String action, String value);
	GeocoderInterface getGeocoder();
	SMField getField(String fieldName);
	void putPendingValue(String key, String list);
}
