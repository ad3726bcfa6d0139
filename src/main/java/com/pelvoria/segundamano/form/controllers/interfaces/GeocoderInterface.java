/*
 * Turns a location string into a GeoPosition of latitude and longitude.
 */
package com.pelvoria.segundamano.form.controllers.interfaces;

import com.pelvoria.segundamano.form.models.GeoPosition;

public interface GeocoderInterface {
	public GeoPosition getPosition(String location);
}
