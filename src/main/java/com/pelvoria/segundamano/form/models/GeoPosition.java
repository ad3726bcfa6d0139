/*
 * Holds latitude and longitude as strings, both starting empty rather than null.
 */
package com.pelvoria.segundamano.form.models;

public class GeoPosition {
	public String latitude = "";
	public String longitude = "";
}
